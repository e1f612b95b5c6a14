// Stand-in for the Huawei SDK's splash view.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AdPlatform;
import com.huawei.hms.ads.StandInAdView;

/**
 * Loads the ad into itself; once in a window it shows, counts down SPLASH_MS (paused with
 * pauseView) and is dismissed, or earlier when the user skips.
 */
public class SplashView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismiss = this::dismiss;
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener() {
    };
    private SplashAdLoadListener loadListener;
    private int audioFocusType;
    private boolean loaded, shown, dismissed;
    private long remainingMs = StandInAdView.SPLASH_MS, resumedAt;

    public SplashView(Context context) {
        super(context);
    }

    /**
     * The focus type is stored but never read in this stub, unlike Huawei's SplashView, which uses
     * it for the audio focus of a video splash ad.
     */
    public void setAudioFocusType(int audioFocusType) {
        this.audioFocusType = audioFocusType;
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        displayListener = listener;
    }

    public void load(String adId, int orientation, AdParam param, SplashAdLoadListener listener) {
        loadListener = listener;
        AdPlatform.request(adId, () -> {
            loaded = true;
            addView(StandInAdView.create(getContext(), "Skip", () -> displayListener.onAdClick(), dismiss),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded();
        }, code -> listener.onAdFailedToLoad(code));
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown) {
            shown = true;
            displayListener.onAdShowed();
            resumeView();
        }
    }

    public void resumeView() {
        if (shown && !dismissed) {
            handler.removeCallbacks(dismiss);
            resumedAt = SystemClock.uptimeMillis();
            handler.postDelayed(dismiss, remainingMs);
        }
    }

    public void pauseView() {
        if (shown && !dismissed && handler.hasCallbacks(dismiss)) {
            handler.removeCallbacks(dismiss);
            remainingMs -= SystemClock.uptimeMillis() - resumedAt;
        }
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacks(dismiss);
            loadListener.onAdDismissed();
        }
    }

    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }
}
