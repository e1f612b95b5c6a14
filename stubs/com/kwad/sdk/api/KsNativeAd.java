// Stand-in for the KS SDK's self-render ad: its fields and the binding of the app's views.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

public interface KsNativeAd {
    String getProductName();

    String getAdDescription();

    String getActionDescription();

    String getAppIconUrl();

    /** 1 video, 2 single image, 3 image group. */
    int getMaterialType();

    /** Exposure when the container is in a window; a tap on a click view is a click. */
    void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    int getECPM();

    void setBidEcpm(int price);

    void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
