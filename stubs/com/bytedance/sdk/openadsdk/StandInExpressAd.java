// Stand-in for the CSJ SDK's template-rendered (express) feed and draw ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/** The ad itself is a StandInAd; this is its express face. */
final class StandInExpressAd implements TTNativeExpressAd {
    private final StandInAd ad;

    StandInExpressAd(StandInAd ad) {
        this.ad = ad;
    }

    @Override
    public void render() { ad.render(); }

    @Override
    public View getExpressAdView() { return ad.getAdView(); }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) { ad.expressListener = listener; }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) { ad.expressVideoListener = listener; }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        ad.setDislikeCallback(activity, callback);
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() { return ad.getMediaExtraInfo(); }

    @Override
    public void win(Double auctionBidToWin) { ad.win(auctionBidToWin); }

    @Override
    public void loss(Double auctionPrice, String lossReason, String winBidder) { ad.loss(auctionPrice, lossReason, winBidder); }
}
