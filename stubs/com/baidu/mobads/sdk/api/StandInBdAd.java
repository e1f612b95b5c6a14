// Stand-in for what the Baidu SDK's ads share: the platform's answer to a request, the bid price
// and notices, and the plain ad view.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import standin.PlainAdView;

abstract class StandInBdAd {
    static final int NO_AD = 3040, NOT_INIT = 1020;
    static final long VIDEO_MS = 5000, SPLASH_MS = 5000;

    final Context context;
    final String adPlaceId;
    final Handler handler = new Handler(Looper.getMainLooper());
    Integer price;
    boolean ready;
    View view;

    StandInBdAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /** The platform answers on the main thread: an app it does not know fails, a placement it does not know has no ad. */
    void request() {
        handler.post(() -> {
            if (!AdPlatform.apps.contains(BDAdConfig.appsid)) {
                failed(NOT_INIT, "app not registered: " + BDAdConfig.appsid);
            } else if (!AdPlatform.placements.containsKey(adPlaceId)) {
                failed(NO_AD, "no fill");
            } else {
                price = AdPlatform.placements.get(adPlaceId);
                ready = true;
                filled();
            }
        });
    }

    abstract void filled();

    abstract void failed(int code, String msg);

    /** A tap on the ad. */
    abstract void clicked();

    /** A tap on the close (or skip) control. */
    abstract void closed();

    public boolean isReady() {
        return ready;
    }

    public String getECPMLevel() {
        return price == null ? "" : String.valueOf(price);
    }

    /**
     * This stub only adds a notice to AdPlatform, while the Baidu SDK reports the bidding result
     * to its platform.
     */
    public void biddingSuccess(String secondPrice) {
        AdPlatform.notices.add("win " + adPlaceId + " " + secondPrice);
    }

    public void biddingFail(String reason) {
        AdPlatform.notices.add("loss " + adPlaceId + " " + reason);
    }

    /** A solid block with the word "Ad" (a tap is a click) and a close control. */
    View buildView(Context context, String closeText) {
        return view = PlainAdView.create(context, 0xFF1E88E5, closeText, this::clicked, this::closed);
    }

    /** Shows the ad over the activity's content; it can show once. */
    void showOver(Activity activity) {
        ready = false;
        activity.addContentView(buildView(activity, "Close"), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void removeView() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
