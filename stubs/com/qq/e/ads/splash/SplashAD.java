// Stand-in for the GDT SDK's splash ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandInAd;
import com.qq.e.comm.util.AdError;

/** Shows a plain view with "Skip" in the container; a skip or the countdown's end dismisses it. */
public class SplashAD extends StandInAd {
    private final Context context;
    private final SplashADListener listener;
    private final Runnable countdownEnd = this::dismiss;
    private boolean dismissed;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (fill()) {
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        } else {
            listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
        }
    }

    public void showAd(ViewGroup container) {
        if (!isValid()) {
            listener.onNoAD(new AdError(4011, "splash ad not loaded or already shown"));
            return;
        }
        shown = true;
        View view = plainView(context, "Skip", listener::onADClicked, this::dismiss);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        watch(view, () -> {
            listener.onADPresent();
            listener.onADExposure();
            // No onADTick calls are made, and the countdown simply ends once after SPLASH_MS. The
            // GDT SDK reports the time left as it counts down.
            handler.postDelayed(countdownEnd, SPLASH_MS);
        }, () -> handler.removeCallbacks(countdownEnd));
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacks(countdownEnd);
            listener.onADDismissed();
        }
    }
}
