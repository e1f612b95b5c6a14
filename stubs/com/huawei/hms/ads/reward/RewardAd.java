// Stand-in for the Huawei SDK's rewarded ad.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AdPlatform;
import com.huawei.hms.ads.StandInAdView;

/** Plays over the activity for VIDEO_MS; the reward comes at the end of the video. */
public class RewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdListener listener;
    private String userId, data;
    private boolean loaded;
    private View view;

    public static RewardAd createRewardAdInstance(Context context) {
        return new RewardAd();
    }

    /**
     * The user id and data are stored but never sent in this stub, unlike Huawei's RewardAd, which
     * passes them on for server-side reward verification.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adId, AdParam param) {
        AdPlatform.request(adId, () -> {
            loaded = true;
            listener.onRewardAdLoaded();
        }, code -> listener.onRewardAdFailedToLoad(code));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        view = StandInAdView.create(activity, "Close", listener::onRewardAdLeftApp, () -> {
            destroy();
            listener.onRewardAdClosed();
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onRewardAdOpened();
        listener.onRewardAdStarted();
        handler.postDelayed(() -> {
            listener.onRewardAdCompleted();
            listener.onRewarded(new Reward());
        }, StandInAdView.VIDEO_MS);
    }

    public void destroy() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
        StandInAdView.remove(view);
    }
}
