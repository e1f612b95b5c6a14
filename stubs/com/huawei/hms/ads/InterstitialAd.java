// Stand-in for the Huawei SDK's interstitial ad.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {
    private String adId;
    private AdListener listener = new AdListener();
    private boolean loaded;
    private View view;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The AdParam is ignored in this stub, unlike the Huawei SDK, which sends the settings it
     * holds with the ad request.
     */
    public void loadAd(AdParam param) {
        AdPlatform.request(adId, () -> {
            loaded = true;
            listener.onAdLoaded();
        }, code -> listener.onAdFailed(code));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows over the activity's content; an ad shows once. */
    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        view = StandInAdView.create(activity, "Close", () -> {
            listener.onAdClicked();
            listener.onAdLeave();
        }, () -> {
            StandInAdView.remove(view);
            listener.onAdClosed();
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdOpened();
        listener.onAdImpression();
    }
}
