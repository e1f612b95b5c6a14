// Stand-in for the GDT SDK's interstitial ad, shown as a pop-up or full screen.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandInAd;
import com.qq.e.comm.util.AdError;

/**
 * loadAD loads a pop-up that show() shows; loadFullScreenAD a full-screen ad that
 * showFullScreenAD shows. The ad's video ends after VIDEO_MS; "Close" closes it.
 */
public class UnifiedInterstitialAD extends StandInAd {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean popup;
    private View view;
    private final Runnable videoEnd = () -> {
        if (mediaListener != null) mediaListener.onVideoComplete();
    };

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Empty in this stub; the GDT SDK applies the option to the ad's video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mediaListener = listener;
    }

    public void loadAD() {
        load(true);
    }

    public void loadFullScreenAD() {
        load(false);
    }

    private void load(boolean popup) {
        this.popup = popup;
        // Every load callback fires before loadAD or loadFullScreenAD returns in this stub; the
        // GDT SDK answers later, after its request completes.
        if (fill()) {
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        } else {
            listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
        }
    }

    public void show() {
        show(activity, true);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity, false);
    }

    private void show(Activity activity, boolean asPopup) {
        if (!isValid() || asPopup != popup) {
            if (mediaListener != null) {
                mediaListener.onVideoError(new AdError(4014, asPopup != popup ? "loaded as another kind" : "not loaded"));
            }
            return;
        }
        shown = true;
        View ad = plainView(activity, "Close", listener::onADClicked, this::close);
        if (popup) {
            float density = activity.getResources().getDisplayMetrics().density;
            FrameLayout dim = new FrameLayout(activity);
            dim.setBackgroundColor(0x99000000);
            dim.addView(ad, new FrameLayout.LayoutParams((int) (300 * density), (int) (250 * density), Gravity.CENTER));
            view = dim;
        } else {
            view = ad;
        }
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) mediaListener.onVideoStart();
        handler.postDelayed(videoEnd, VIDEO_MS);
    }

    public void destroy() {
        handler.removeCallbacks(videoEnd);
        placement = null;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void close() {
        handler.removeCallbacks(videoEnd);
        ((ViewGroup) view.getParent()).removeView(view);
        listener.onADClosed();
    }
}
