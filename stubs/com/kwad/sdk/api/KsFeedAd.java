// Stand-in for the KS SDK's template-rendered (express) feed ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsFeedAd {
    /** The rendered ad; it shows once in a window. */
    View getFeedView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);

    int getECPM();

    void setBidEcpm(int price);

    void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
