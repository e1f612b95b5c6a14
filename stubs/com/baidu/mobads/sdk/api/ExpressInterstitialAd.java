// Stand-in for the Baidu SDK's interstitial ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends StandInBdAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(context, adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        request();
    }

    public void show(Activity activity) {
        if (ready) {
            showOver(activity);
            listener.onADExposed();
        }
    }

    public void destroy() {
        ready = false;
        removeView();
    }

    @Override
    void filled() {
        listener.onADLoaded();
        // Video download failure comes from the AdPlatform broken list here, not from an actual
        // download as in the real SDK.
        if (AdPlatform.brokenVideos.contains(adPlaceId)) {
            ready = false;
            listener.onVideoDownloadFailed();
            return;
        }
        listener.onAdCacheSuccess();
        listener.onVideoDownloadSuccess();
    }

    @Override
    void failed(int code, String msg) {
        if (code == NO_AD) {
            listener.onNoAd(code, msg);
        } else {
            listener.onAdFailed(code, msg);
        }
    }

    @Override
    void clicked() {
        listener.onAdClick();
    }

    @Override
    void closed() {
        removeView();
        listener.onAdClose();
    }
}
