/*
 * Wraps one SDK ad object as a DCBaseAOL that the host drives through render, the native info
 * getters and the bidding calls. Every step tests the runtime type of adEntry. A KsFeedAd gets its
 * view in render. A KsNativeAd is described by getNativeAdInfo and bound by
 * registerViewForInteraction. Bidding results go back to whichever of the three ad types is held.
 * This entry is the listener for both feed ad types and turns their events into feed callback
 * calls. destroy drops both references, after which isValid returns false.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.module.DCBaseAOL;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed ad, held as a KsFeedAd that the SDK renders (express) or as a KsNativeAd whose fields the
 * host lays out (self-render). Show, click and close go to the feed callback.
 */
class KSFeedAOLEntry extends DCBaseAOL implements KsFeedAd.AdInteractionListener,
        KsNativeAd.AdInteractionListener, AOLLoader.NativeAOLListener {
    /**
     * Set through setAdEntry before render; its runtime type picks every branch below.
     */
    public Object adEntry;
    /**
     * Filled by render for express ads or by a subclass before calling super; stays null for
     * self-render ads.
     */
    public View adView;

    public KSFeedAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    public void setAdEntry(Object adEntry) {
        this.adEntry = adEntry;
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public boolean isValid() {
        // Checks only that an ad object is held; the SDK is not asked about the ad's state.
        return adEntry != null;
    }

    @Override
    public void destroy() {
        // Only the references are cleared; no SDK call is made on the ad.
        adEntry = null;
        adView = null;
    }

    /** Express ads render their view; self-render ads are laid out by the host and fail here. */
    @Override
    public void render() {
        if (adEntry instanceof KsFeedAd) {
            ((KsFeedAd) adEntry).setAdInteractionListener(this);
            adView = ((KsFeedAd) adEntry).getFeedView(getActivity());
        }
        // With no feed callback set, the render result goes unreported, though adView is still
        // filled.
        if (getFeedAdCallback() != null) {
            if (adView != null) {
                getFeedAdCallback().onRenderSuccess();
            } else {
                getFeedAdCallback().onRenderFail();
            }
        }
    }

    @Override
    public View getExpressAdView(Activity activity) {
        return adView;
    }

    @Override
    public void onAdClicked() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onAdShow() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    /** The user closed the ad: its view leaves the layout. */
    @Override
    public void onDislikeClicked() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (getFeedAdCallback() != null) {
            // The close reason is always an empty string.
            getFeedAdCallback().onClosed("");
        }
    }

    @Override
    public void onAdClicked(View view, KsNativeAd ad) {
        // Self-render events go to the same handlers as express ones, so the host sees a single
        // kind of show and click.
        onAdClicked();
    }

    @Override
    public void onAdShow(KsNativeAd ad) {
        onAdShow();
    }

    /** Keys as GDTFeedAOLEntry fills them; empty unless the ad is self-render. */
    @Override
    public SparseArray<Object> getNativeAdInfo() {
        SparseArray<Object> info = new SparseArray<>();
        if (adEntry instanceof KsNativeAd) {
            KsNativeAd ad = (KsNativeAd) adEntry;
            info.put(1004, ad.getProductName());
            info.put(1000, ad.getActionDescription());
            info.put(1001, ad.getAdDescription());
            info.put(1002, ad.getAppIconUrl());
            info.put(1005, false);
            info.put(1007, 0);
            // The material types (1 video, 2 single image, 3 image group) are the host's modes.
            int materialType = ad.getMaterialType();
            // Any value outside 1 to 3 is stored as 0: a type of 4 gives 0, while a type of 2
            // stays 2.
            info.put(1008, materialType >= 1 && materialType <= 3 ? materialType : 0);
        }
        return info;
    }

    /** The self-render ads here carry images only. */
    @Override
    public View getVideoView(Activity activity) {
        return null;
    }

    @Override
    public void dislike(Activity activity) {
        // Only self-render ads report a close here; express ads close through onDislikeClicked
        // from their own view.
        if (adEntry instanceof KsNativeAd && getFeedAdCallback() != null) {
            getFeedAdCallback().onClosed("");
        }
    }

    /**
     * Download and video listeners are ignored and nothing is stored.
     */
    @Override
    public void setAppDownloadListener(AOLLoader.AppDownloadListener listener) {
    }

    @Override
    public void setVideoAdListener(AOLLoader.VideoAdListener listener) {
    }

    @Override
    public void registerViewForInteraction(Activity activity, FrameLayout container, List<View> clickViews, List<View> creativeViews, List<ImageView> closeViews) {
        if (adEntry instanceof KsNativeAd) {
            // Click views come first, then creative views, in one list; null lists are skipped and
            // close views are not registered.
            List<View> views = new ArrayList<>();
            if (clickViews != null) views.addAll(clickViews);
            if (creativeViews != null) views.addAll(creativeViews);
            ((KsNativeAd) adEntry).registerViewForInteraction(activity, container, views, this);
        }
    }

    @Override
    public void biddingSuccess(int winPrice, int highestLossPrice) {
        // The parent records the result first. The winning price then goes to the first type that
        // matches adEntry, and nothing is sent when adEntry is null.
        super.biddingSuccess(winPrice, highestLossPrice);
        if (adEntry instanceof KsFeedAd) {
            ((KsFeedAd) adEntry).setBidEcpm(winPrice);
        } else if (adEntry instanceof KsNativeAd) {
            ((KsNativeAd) adEntry).setBidEcpm(winPrice);
        } else if (adEntry instanceof KsDrawAd) {
            ((KsDrawAd) adEntry).setBidEcpm(winPrice);
        }
    }

    @Override
    public void biddingFail(int winPrice, int highestPrice, int lossReason) {
        super.biddingFail(winPrice, highestPrice, lossReason);
        // The report carries only the winning price, and each ad type is reported with the same
        // code 2.
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.winEcpm = winPrice;
        if (adEntry instanceof KsFeedAd) {
            ((KsFeedAd) adEntry).reportAdExposureFailed(2, reason);
        } else if (adEntry instanceof KsNativeAd) {
            ((KsNativeAd) adEntry).reportAdExposureFailed(2, reason);
        } else if (adEntry instanceof KsDrawAd) {
            ((KsDrawAd) adEntry).reportAdExposureFailed(2, reason);
        }
    }
}
