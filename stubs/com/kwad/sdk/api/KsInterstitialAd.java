// Stand-in for the KS SDK's interstitial (pop-up) ad.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsInterstitialAd {
    void showInterstitialAd(Activity activity, KsVideoPlayConfig config);

    void setAdInteractionListener(AdInteractionListener listener);

    int getECPM();

    void setBidEcpm(int price);

    void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
