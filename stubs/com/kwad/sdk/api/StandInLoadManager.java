// Stand-in for the KS SDK's ad loading.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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

    private void request(KsScene scene, int format, int count, Failure failure, Consumer<List<StandInAd>> loaded) {
        handler.post(() -> {
            Integer ecpm = AdPlatform.placements.get(scene.posId);
            if (!AdPlatform.apps.contains(KsAdSDK.appId)) {
                failure.onError(APP_UNKNOWN, "app id not registered: " + KsAdSDK.appId);
            } else if (ecpm == null) {
                failure.onError(NO_FILL, "no fill");
            } else {
                List<StandInAd> ads = new ArrayList<>();
                for (int i = 0; ecpm > 0 && i < Math.max(count, 1); i++) {
                    ads.add(new StandInAd(scene, format, ecpm));
                }
                loaded.accept(ads);
            }
        });
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        request(scene, StandInAd.SPLASH, 1, listener::onError, ads -> listener.onSplashScreenAdLoad(ads.isEmpty() ? null : ads.get(0)));
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        request(scene, StandInAd.INTERSTITIAL, 1, listener::onError, ads -> listener.onInterstitialAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        request(scene, StandInAd.FULL, 1, listener::onError, ads -> listener.onFullScreenVideoAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        request(scene, StandInAd.REWARD, 1, listener::onError, ads -> listener.onRewardVideoAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        request(scene, StandInAd.FEED, scene.adNum, listener::onError, ads -> listener.onFeedAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        request(scene, StandInAd.NATIVE, scene.adNum, listener::onError, ads -> listener.onNativeAdLoad(new ArrayList<>(ads)));
    }

    @Override
    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        request(scene, StandInAd.DRAW, scene.adNum, listener::onError, ads -> listener.onDrawAdLoad(new ArrayList<>(ads)));
    }
}
