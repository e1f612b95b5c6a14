// Stand-in for the KS SDK's rewarded video ad.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.Map;

public interface KsRewardVideoAd {
    boolean isAdEnable();

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setRewardAdRetryTaskCallback(KSAdRewardRetryTaskListener listener);

    int getECPM();

    void setBidEcpm(int price, int highestLossPrice);

    void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extra);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    /** A click on the ad starts a task (such as an app install) whose reward can be claimed later. */
    interface KSAdRewardRetryTaskListener {
        void onAdRewardRetryTaskNotify(KSAdInfoData task);
    }
}
