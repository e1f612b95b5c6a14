// Stand-in for the Huawei SDK's rewarded ad listener.
package com.huawei.hms.ads.reward;

public interface RewardAdListener {
    void onRewarded(Reward reward);

    void onRewardAdClosed();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdLoaded();

    void onRewardAdOpened();

    void onRewardAdStarted();

    void onRewardAdCompleted();

    void onRewardAdLeftApp();
}
