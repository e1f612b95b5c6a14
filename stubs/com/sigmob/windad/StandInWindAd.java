// Stand-in for what the Sigmob SDK's ads share: loading from the platform, the bid price and
// notices, and the plain ad view.
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.TreeMap;
import standin.PlainAdView;

public abstract class StandInWindAd {
    protected static final long VIDEO_MS = 5000, SPLASH_MS = 5000;
    protected final String placementId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean ready;
    protected View view;
    private Integer price;
    private int bidEcpm;

    protected StandInWindAd(String placementId) {
        this.placementId = placementId;
    }

    /** Answers on the main thread; the SDK must have started and the placement must be known. */
    public void loadAd() {
        handler.post(() -> {
            if (!WindAds.sharedAds().isInit()) {
                failed(new WindAdError(WindAdError.NOT_INIT, "sdk not started"));
            } else if (!AdPlatform.placements.containsKey(placementId)) {
                failed(new WindAdError(WindAdError.NO_AD, "no fill"));
            } else {
                price = AdPlatform.placements.get(placementId);
                ready = true;
                loaded();
            }
        });
    }

    protected abstract void loaded();

    protected abstract void failed(WindAdError error);

    /** A tap on the ad. */
    protected abstract void clicked();

    /** A tap on the close (or skip) control. */
    protected abstract void closed();

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        removeView();
    }

    public String getEcpm() {
        return price == null ? "" : String.valueOf(price);
    }

    /** The price the ad won at, which the ad reports when it shows. */
    public void setBidEcpm(int ecpm) {
        bidEcpm = ecpm;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        AdPlatform.notices.add("win " + placementId + " " + new TreeMap<>(info));
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        AdPlatform.notices.add("loss " + placementId + " " + new TreeMap<>(info));
    }

    /** A solid block with the word "Ad" (a tap is a click) and a close control. */
    protected View buildView(Context context, String closeText) {
        return view = PlainAdView.create(context, 0xFF43A047, closeText, this::clicked, this::closed);
    }

    /** Shows over the activity the SDK was started with; false when not ready or there is none. */
    protected boolean showOver() {
        if (!ready || !(WindAds.context instanceof Activity)) {
            return false;
        }
        ready = false;
        Activity activity = (Activity) WindAds.context;
        activity.addContentView(buildView(activity, "Close"), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        reportShow();
        return true;
    }

    /** The impression reaches the platform with the price the ad won at, if any. */
    protected void reportShow() {
        if (bidEcpm > 0) {
            AdPlatform.notices.add("show " + placementId + " " + bidEcpm);
        }
    }

    protected void removeView() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
