// Stand-in for the KS SDK's ad loading.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntFunction;

/**
 * Answers on the main thread from what the platform knows: an app it does not know is an error, so
 * is a placement it does not know (no fill); a placement at price 0 or less gives an empty list.
 */
final class StandInLoadManager implements KsLoadManager {
    static final int APP_UNKNOWN = 40001, NO_FILL = 40003;
    private final Handler handler = new Handler(Looper.getMainLooper());

    interface Failure {
        void onError(int code, String msg);
    }

    /**
     * This stub never calls onRequestResult, onFullScreenVideoResult or onRewardVideoResult; the
     * KS SDK calls them as well as the load callback.
     */
    private <T extends StandInAd> void request(KsScene scene, int count, IntFunction<T> ad, Failure failure, Consumer<List<T>> loaded) {
        handler.post(() -> {
            Integer ecpm = AdPlatform.placements.get(scene.posId);
            if (!AdPlatform.apps.contains(KsAdSDK.appId)) {
                failure.onError(APP_UNKNOWN, "app id not registered: " + KsAdSDK.appId);
            } else if (ecpm == null) {
                failure.onError(NO_FILL, "no fill");
            } else {
                List<T> ads = new ArrayList<>();
                for (int i = 0; ecpm > 0 && i < Math.max(count, 1); i++) {
                    ads.add(ad.apply(ecpm));
                }
                loaded.accept(ads);
            }
        });
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        request(scene, 1, ecpm -> new StandInAd.Splash(scene, ecpm), listener::onError, ads -> listener.onSplashScreenAdLoad(ads.isEmpty() ? null : ads.get(0)));
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        request(scene, 1, ecpm -> new StandInAd.Interstitial(scene, ecpm), listener::onError, ads -> listener.onInterstitialAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        request(scene, 1, ecpm -> new StandInAd.FullScreen(scene, ecpm), listener::onError, ads -> listener.onFullScreenVideoAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        request(scene, 1, ecpm -> new StandInAd.Reward(scene, ecpm), listener::onError, ads -> listener.onRewardVideoAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        request(scene, scene.adNum, ecpm -> new StandInAd.Feed(scene, ecpm), listener::onError, ads -> listener.onFeedAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        request(scene, scene.adNum, ecpm -> new StandInAd.Native(scene, ecpm), listener::onError, ads -> listener.onNativeAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        request(scene, scene.adNum, ecpm -> new StandInAd.Draw(scene, ecpm), listener::onError, ads -> listener.onDrawAdLoad(new ArrayList<>(ads)));
    }
}
