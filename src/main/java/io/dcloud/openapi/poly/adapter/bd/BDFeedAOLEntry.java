/*
 * Wraps one express feed ad from the ad SDK so the shared feed pipeline can drive it. setAdEntry
 * registers this object as the ad's interaction and dislike listener, render asks the SDK to draw,
 * and the SDK's events are mapped onto the feed callback. Every use of the callback first checks
 * it for null, so events with no listener are dropped.
 */
package io.dcloud.openapi.poly.adapter.bd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressResponse;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;

/**
 * One feed ad that the SDK renders. Render, show, click and dislike go to the feed callback.
 */
class BDFeedAOLEntry extends DCBaseAOL implements ExpressResponse.ExpressInteractionListener,
        ExpressResponse.ExpressDislikeListener {
    /**
     * Null until setAdEntry is called; isValid reports exactly that.
     */
    public ExpressResponse adEntry;

    public BDFeedAOLEntry(DCloudAOLSlot dCloudAOLSlot, Activity activity) {
        super(dCloudAOLSlot, activity);
    }

    public void setAdEntry(ExpressResponse adEntry) {
        this.adEntry = adEntry;
        // Both listeners must be attached before render, so that render success, exposure and
        // clicks reach this object.
        adEntry.setInteractionListener(this);
        adEntry.setAdDislikeListener(this);
    }

    @Override
    public String getType() {
        return "bd";
    }

    @Override
    public boolean isValid() {
        return adEntry != null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void render() {
        // A view already in a parent cannot be rendered again: render failure and show error.
        View view = adEntry == null ? null : adEntry.getExpressAdView();
        // With no ad, only the render failure is reported. With a view already attached, both
        // render failure and show error are reported. Otherwise rendering goes ahead.
        if (adEntry == null || view != null && view.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onRenderFail();
                if (adEntry != null) {
                    getFeedAdCallback().onShowError();
                }
            }
            return;
        }
        adEntry.render();
    }

    @Override
    public View getExpressAdView(Activity activity) {
        View view = adEntry == null ? null : adEntry.getExpressAdView();
        // Same attached-view rule as render: the caller gets null rather than a view that another
        // layout already owns.
        if (view != null && view.getParent() != null) {
            if (getFeedAdCallback() != null) {
                getFeedAdCallback().onShowError();
            }
            return null;
        }
        return view;
    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onRenderSuccess();
        }
    }

    @Override
    public void onAdExposed() {
        // The SDK's exposure event is what the feed callback counts as shown.
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onAdClick() {
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onDislikeItemClick(String reason) {
        // The view leaves its parent, then the close is reported with the user's reason.
        View view = adEntry.getExpressAdView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (getFeedAdCallback() != null) {
            getFeedAdCallback().onClosed(reason);
        }
    }

    @Override
    public void biddingSuccess(int winPrice, int highestLossPrice) {
        // super runs first. The SDK is then told the highest losing price as text, for example 350
        // as "350".
        super.biddingSuccess(winPrice, highestLossPrice);
        if (adEntry != null) {
            adEntry.biddingSuccess(String.valueOf(highestLossPrice));
        }
    }

    @Override
    public void biddingFail(int winPrice, int highestPrice, int loseReason) {
        super.biddingFail(winPrice, highestPrice, loseReason);
        // Same codes as the other loaders: 2 (lower price) "203", 1 (timeout) "100", else "900".
        if (adEntry != null) {
            // For example, loseReason 2 sends "203", 1 sends "100", and 3 falls through to "900".
            adEntry.biddingFail(loseReason == 2 ? "203" : loseReason == 1 ? "100" : "900");
        }
    }
}
