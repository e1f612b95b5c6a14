/*
 * Adapts an ad in either SDK form to the shared feed pipeline. render picks the listeners by the
 * ad's runtime type. The SDK then calls back into this object, where overloaded methods funnel
 * into one handler per event before reaching the feed callback. Bidding results go to the SDK only
 * when the ad supports client bidding. After destroy, isValid is false and render reports a
 * failure.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;

import java.util.Map;

/**
 * One feed or draw ad, held as a TTFeedAd / TTDrawFeedAd (GroMore) or a TTNativeExpressAd (CSJ
 * express). The SDK renders its view; render, show, click and dislike go to the feed callback.
 */
class CSJFeedAOLEntry extends DCBaseAOL implements MediationExpressRenderListener,
        TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {
    /**
     * Typed as Object because it holds either SDK form; every use branches on instanceof.
     */
    public Object adEntry;
    /**
     * Set only by a render success; onSelected removes this view from its parent, and while it is
     * null the removal is skipped.
     */
    public View adView;

    public CSJFeedAOLEntry(DCloudAOLSlot dcloudAOLSlot, Activity activity) {
        super(dcloudAOLSlot, activity);
    }

    public void setAdEntry(Object adEntry) {
        this.adEntry = adEntry;
    }

    @Override
    public boolean isValid() {
        return adEntry != null;
    }

    @Override
    public void destroy() {
        adEntry = null;
        adView = null;
    }

    @Override
    public void render() {
        // TTFeedAd is checked first, so an object of both types takes this branch.
        if (adEntry instanceof TTFeedAd) {
            TTFeedAd ad = (TTFeedAd) adEntry;
            ad.setExpressRenderListener(this);
            // The dislike dialog needs the hosting activity; the user's choice comes back through
            // onSelected.
            ad.setDislikeCallback(getActivity(), this);
            ad.render();
        } else if (adEntry instanceof TTNativeExpressAd) {
            TTNativeExpressAd ad = (TTNativeExpressAd) adEntry;
            ad.setExpressInteractionListener(this);
            ad.setDislikeCallback(getActivity(), this);
            // Express draw entries (CSJDrawAOLEntry) take the video events of the express ad.
            if (this instanceof TTNativeExpressAd.ExpressVideoAdListener) {
                ad.setVideoAdListener((TTNativeExpressAd.ExpressVideoAdListener) this);
            }
            ad.render();
        } else if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public View getExpressAdView(Activity activity) {
        if (adEntry instanceof TTFeedAd) {
            // This can differ from adView, because it asks the SDK directly rather than waiting
            // for a render success.
            return ((TTFeedAd) adEntry).getAdView();
        } else if (adEntry instanceof TTNativeExpressAd) {
            return ((TTNativeExpressAd) adEntry).getExpressAdView();
        }
        return null;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        adView = view;
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderSuccess();
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The express-only callback forwards with isExpress true, so both forms share one handler.
        onRenderSuccess(view, width, height, true);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public void onAdShow() {
        // An ad that a host ad won the mediation with carries that ad under "dc_feed_adn".
        if (adEntry instanceof TTClientBidding) {
            Map<String, Object> info = ((TTClientBidding) adEntry).getMediaExtraInfo();
            // The extra info may be null or hold something else under that key; only a DCBaseAOL
            // becomes the sub-ad.
            if (info != null && info.get("dc_feed_adn") instanceof DCBaseAOL) {
                setSubAd((DCBaseAOL) info.get("dc_feed_adn"));
            }
        }
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        // Both show callbacks end in the same handler, so each form gets the same sub-ad lookup
        // and report.
        onAdShow();
    }

    @Override
    public void onAdClick() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Forwards to the same handler as onAdClick, so clicks on either form are reported once
        // through it.
        onAdClick();
    }

    /**
     * The user closed the ad: its view leaves the layout.
     */
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (getFeedAdCallback() != null) {
            // value is the dislike option the user picked, and it becomes the close reason.
            getFeedAdCallback().onClosed(value);
        }
    }

    @Override
    public void biddingSuccess(int winPrice, int highestLossPrice) {
        super.biddingSuccess(winPrice, highestLossPrice);
        // For example, a winPrice of 500 reaches the SDK as 500.0.
        if (adEntry instanceof TTClientBidding) {
            ((TTClientBidding) adEntry).win((double) winPrice);
        }
    }

    @Override
    public void biddingFail(int winPrice, int highestPrice, int lossReason) {
        super.biddingFail(winPrice, highestPrice, lossReason);
        // The SDK gets winPrice and the reason as text, for example reason 2 as "2", with no extra
        // info.
        if (adEntry instanceof TTClientBidding) {
            ((TTClientBidding) adEntry).loss((double) winPrice, String.valueOf(lossReason), null);
        }
    }
}
