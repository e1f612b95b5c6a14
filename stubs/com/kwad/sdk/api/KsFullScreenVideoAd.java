// Stand-in for the KS SDK's full-screen video ad.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsFullScreenVideoAd {
    boolean isAdEnable();

    void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config);

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    int getECPM();

    void setBidEcpm(int price);

    void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason);

    interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
