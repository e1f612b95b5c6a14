// Stand-in for the Sigmob SDK's splash ad.
package com.sigmob.windad.splash;

import android.view.ViewGroup;

import com.sigmob.windad.StandInWindAd;
import com.sigmob.windad.WindAdError;

/** Shows in the container with a skip control and closes by itself after SPLASH_MS. */
public class WindSplashAD extends StandInWindAd {
    private final WindSplashADListener listener;
    private boolean closed;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.placementId);
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        if (!ready) {
            listener.onSplashAdShowError(new WindAdError(WindAdError.NOT_READY, "ad not ready"), placementId);
            return;
        }
        ready = false;
        container.addView(buildView(container.getContext(), "Skip"), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        reportShow();
        listener.onSplashAdShow(placementId);
        handler.postDelayed(this::close, SPLASH_MS);
    }

    private void close() {
        if (!closed) {
            closed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onSplashAdClose(placementId);
        }
    }

    @Override
    protected void loaded() {
        listener.onSplashAdLoadSuccess(placementId);
    }

    @Override
    protected void failed(WindAdError error) {
        listener.onSplashAdLoadFail(error, placementId);
    }

    @Override
    protected void clicked() {
        listener.onSplashAdClick(placementId);
    }

    @Override
    protected void closed() {
        if (!closed) {
            listener.onSplashAdSkip(placementId);
            close();
        }
    }
}
