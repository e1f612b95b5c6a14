// Stand-in for the GroMore SDK's base of a custom network's rewarded video loader.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import com.bytedance.sdk.openadsdk.StandInAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

public abstract class MediationCustomRewardVideoLoader extends MediationCustomBaseLoader {
    public void callRewardVideoAdShow() { ad.onEvent(StandInAd.SHOW, null); }
    public void callRewardVideoAdClick() { ad.onEvent(StandInAd.CLICK, null); }
    public void callRewardVideoComplete() { ad.onEvent(StandInAd.VIDEO_END, null); }
    public void callRewardVideoSkippedVideo() { ad.onEvent(StandInAd.SKIP, null); }
    public void callRewardVideoAdClosed() { ad.onEvent(StandInAd.CLOSE, null); }
    public void callRewardVideoError() { ad.onEvent(StandInAd.VIDEO_ERROR, null); }
    public void callRewardVideoRewardVerify(MediationRewardItem item) { ad.onEvent(StandInAd.REWARD_ARRIVED, item.rewardVerify()); }
}
