// Stand-in for the Baidu SDK's splash ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

/** Shows in the container with a skip control and closes by itself after SPLASH_MS. */
public class SplashAd extends StandInBdAd {
    private final SplashInteractionListener listener;
    private boolean dismissed;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        super(context, adPlaceId);
        this.listener = listener;
    }

    public void load() {
        request();
    }

    public void show(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        // This stub shows a locally built view with a Skip control, not the network's splash
        // creative.
        container.addView(buildView(container.getContext(), "Skip"), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdExposed();
        handler.postDelayed(this::dismiss, SPLASH_MS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onAdDismissed();
        }
    }

    @Override
    void filled() {
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(msg);
    }

    @Override
    void clicked() {
        listener.onAdClick();
    }

    @Override
    void closed() {
        if (!dismissed) {
            listener.onAdSkip();
            dismiss();
        }
    }
}
