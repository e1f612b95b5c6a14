// Stand-in for what the GDT SDK's loaded ads share: the fill from the platform, the bid price and
// notices, and the plain view they show.
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;
import standin.PlainAdView;

public abstract class StandInAd {
    public static final long VIDEO_MS = 5000, SPLASH_MS = 5000;

    protected final String posId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected int[] placement;
    protected boolean shown;

    protected StandInAd(String posId) {
        this.posId = posId;
    }

    /** Asks the platform for the placement; false when it does not fill. */
    protected boolean fill() {
        placement = AdPlatform.placement(posId);
        return placement != null;
    }

    public boolean isValid() {
        return placement != null && !shown;
    }

    public int getECPM() {
        return placement == null ? -1 : placement[0];
    }

    public void setBidECPM(int price) {
        bidPrice(posId, price);
    }

    public void sendWinNotification(Map<String, Object> map) {
        win(posId, map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        loss(posId, map);
    }

    public static void bidPrice(String posId, int price) {
        AdPlatform.notice("price " + posId + " " + price);
    }

    public static void win(String posId, Map<String, Object> map) {
        AdPlatform.notice("win " + posId + " " + map.get("expectCostPrice"));
    }

    public static void loss(String posId, Map<String, Object> map) {
        AdPlatform.notice("loss " + posId + " " + map.get("winPrice") + " " + map.get("lossReason"));
    }

    /** A solid block with the word "Ad" (a tap is a click) and, when closeText is set, a close control. */
    public static FrameLayout plainView(Context context, String closeText, Runnable click, Runnable close) {
        return PlainAdView.create(context, 0xFF00897B, closeText, click, close);
    }

    /** Runs attached whenever the view enters a window (now, if it is in one) and detached when it leaves. */
    public static void watch(View view, Runnable attached, Runnable detached) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detached.run();
            }
        });
        if (view.isAttachedToWindow()) {
            attached.run();
        }
    }
}
