// Stand-in for the KS SDK's loaded ads (splash, interstitial, full-screen, rewarded, feed, draw, self-render).
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.List;
import standin.PlainAdView;

/**
 * Shows a plain view: a solid block with the word "Ad" (a tap is a click) and a close control.
 * Videos end after VIDEO_MS; the splash countdown after SPLASH_MS. Closing a video before its end
 * skips it. A click on a rewarded ad starts a reward task at the platform.
 */
abstract class StandInAd {
    static final int SPLASH = 1, INTERSTITIAL = 2, FULL = 3, REWARD = 4, FEED = 5, DRAW = 6, NATIVE = 7;
    static final int SHOW = 1, CLICK = 2, CLOSE = 3, SKIP = 4, VIDEO_START = 5, VIDEO_PAUSE = 6,
            VIDEO_RESUME = 7, VIDEO_END = 8, DISLIKE = 9;
    static final long VIDEO_MS = 5000, SPLASH_MS = 5000;

    private final KsScene scene;
    private final int format;
    private final int ecpm;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable videoEnd = this::videoEnded;
    private final Runnable countdownEnd = () -> onEvent(CLOSE);
    private View view;
    private boolean shown, closed, videoStarted, videoEnded;

    private KsSplashScreenAd.SplashScreenAdInteractionListener splashListener;
    private KsInterstitialAd.AdInteractionListener interstitialListener;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener fullListener;
    private KsRewardVideoAd.RewardAdInteractionListener rewardListener;
    private KsRewardVideoAd.KSAdRewardRetryTaskListener retryTaskListener;
    private KsFeedAd.AdInteractionListener feedListener;
    private KsDrawAd.AdInteractionListener drawListener;
    private KsNativeAd.AdInteractionListener nativeListener;

    StandInAd(KsScene scene, int format, int ecpm) {
        this.scene = scene;
        this.format = format;
        this.ecpm = ecpm;
    }

    // One class per kind of ad, each that kind alone

    static final class Splash extends StandInAd implements KsSplashScreenAd {
        Splash(KsScene scene, int ecpm) { super(scene, SPLASH, ecpm); }
    }

    static final class Interstitial extends StandInAd implements KsInterstitialAd {
        Interstitial(KsScene scene, int ecpm) { super(scene, INTERSTITIAL, ecpm); }
    }

    static final class FullScreen extends StandInAd implements KsFullScreenVideoAd {
        FullScreen(KsScene scene, int ecpm) { super(scene, FULL, ecpm); }
    }

    static final class Reward extends StandInAd implements KsRewardVideoAd {
        Reward(KsScene scene, int ecpm) { super(scene, REWARD, ecpm); }
    }

    static final class Feed extends StandInAd implements KsFeedAd {
        Feed(KsScene scene, int ecpm) { super(scene, FEED, ecpm); }
    }

    static final class Draw extends StandInAd implements KsDrawAd {
        Draw(KsScene scene, int ecpm) { super(scene, DRAW, ecpm); }
    }

    static final class Native extends StandInAd implements KsNativeAd {
        Native(KsScene scene, int ecpm) { super(scene, NATIVE, ecpm); }
    }

    // Bidding

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int price) {
        AdPlatform.notices.add("win " + scene.posId + " " + price);
    }

    public void setBidEcpm(int price, int highestLossPrice) {
        // The highestLossPrice argument is dropped in this stub; the KS SDK reports it along with
        // the winning price.
        setBidEcpm(price);
    }

    public void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason) {
        AdPlatform.notices.add("loss " + scene.posId + " " + failedReason.winEcpm + " " + reason);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    // Splash, feed and draw: the app adds the view

    public View getView(Context context, KsSplashScreenAd.SplashScreenAdInteractionListener listener) {
        splashListener = listener;
        return adView(context, "Skip", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public View getFeedView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return adView(context, "Close", scene.width > 0 ? scene.width : ViewGroup.LayoutParams.MATCH_PARENT,
                scene.height > 0 ? scene.height : (int) (120 * density));
    }

    public View getDrawView(Context context) {
        return adView(context, null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setAdInteractionListener(KsFeedAd.AdInteractionListener listener) {
        feedListener = listener;
    }

    public void setAdInteractionListener(KsDrawAd.AdInteractionListener listener) {
        drawListener = listener;
    }

    private View adView(Context context, String closeText, int width, int height) {
        if (view == null) {
            view = plainView(context, closeText);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    attached();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    detached();
                }
            });
        }
        return view;
    }

    // Interstitial, full-screen and rewarded: the SDK shows them over the activity

    public void setAdInteractionListener(KsInterstitialAd.AdInteractionListener listener) {
        interstitialListener = listener;
    }

    public void setFullScreenVideoAdInteractionListener(KsFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
        fullListener = listener;
    }

    public void setRewardAdInteractionListener(KsRewardVideoAd.RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    public void setRewardAdRetryTaskCallback(KsRewardVideoAd.KSAdRewardRetryTaskListener listener) {
        retryTaskListener = listener;
    }

    /**
     * The config is ignored in this stub and in the two methods below it; the KS SDK applies its
     * orientation and sound settings to the ad.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout dim = new FrameLayout(activity);
        dim.setBackgroundColor(0x99000000);
        dim.addView(plainView(activity, "Close"), new FrameLayout.LayoutParams((int) (300 * density), (int) (250 * density), Gravity.CENTER));
        showOver(activity, dim);
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        showOver(activity, plainView(activity, "Close"));
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        showOver(activity, plainView(activity, "Close"));
    }

    private void showOver(Activity activity, View v) {
        view = v;
        activity.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attached();
    }

    // Self-render: the app lays out the fields and binds its views

    public String getProductName() { return "Ad"; }
    /**
     * The product name, description, action text and icon are fixed here and do not come from a
     * loaded ad; in the KS SDK they describe the ad that was served.
     */
    public String getAdDescription() { return "placement " + scene.posId; }
    public String getActionDescription() { return "Open"; }
    public String getAppIconUrl() { return ""; }
    /**
     * Always 2 (single image) in this stub; in the KS SDK it follows the material of the loaded
     * ad, so video and image-group layouts are never reached here.
     */
    public int getMaterialType() { return 2; }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, KsNativeAd.AdInteractionListener listener) {
        nativeListener = listener;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClicked(v, (KsNativeAd) this));
        }
        view = container;
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (container.isAttachedToWindow()) {
            attached();
        }
    }

    // What a user sees and does

    private View plainView(Context context, String closeText) {
        return PlainAdView.create(context, 0xFFE65100, closeText, this::clicked, this::closePressed);
    }

    private void attached() {
        if (!shown) {
            shown = true;
            onEvent(SHOW);
            if (format == SPLASH) {
                handler.postDelayed(countdownEnd, SPLASH_MS);
            }
        }
        if (format != SPLASH && format != FEED && format != NATIVE && !videoEnded && !closed) {
            onEvent(videoStarted ? VIDEO_RESUME : VIDEO_START);
            videoStarted = true;
            handler.postDelayed(videoEnd, VIDEO_MS);
        }
    }

    private void detached() {
        if (format == DRAW && videoStarted && !videoEnded) {
            handler.removeCallbacks(videoEnd);
            onEvent(VIDEO_PAUSE);
        }
    }

    private void videoEnded() {
        videoEnded = true;
        onEvent(VIDEO_END);
        if (rewardListener != null) rewardListener.onRewardVerify();
    }

    private void clicked() {
        onEvent(CLICK);
        if (format == REWARD && retryTaskListener != null) {
            KSAdInfoData task = new KSAdInfoData(getProductName(), "ks", getAppIconUrl(), "", 1, getAdDescription(), 1);
            AdPlatform.addTask(task);
            retryTaskListener.onAdRewardRetryTaskNotify(task);
        }
    }

    private void closePressed() {
        if (format == SPLASH) {
            handler.removeCallbacks(countdownEnd);
            onEvent(SKIP);
        } else if (format == FEED) {
            onEvent(DISLIKE);
        } else {
            if (!videoEnded) {
                handler.removeCallbacks(videoEnd);
                onEvent(SKIP);
            }
            onEvent(CLOSE);
        }
    }

    /** Reports an event to the listener the app set for this kind of ad. */
    private void onEvent(int event) {
        switch (event) {
            case SHOW:
                if (splashListener != null) splashListener.onAdShowStart();
                if (interstitialListener != null) interstitialListener.onAdShow();
                if (feedListener != null) feedListener.onAdShow();
                if (drawListener != null) drawListener.onAdShow();
                if (nativeListener != null) nativeListener.onAdShow((KsNativeAd) this);
                break;
            case CLICK:
                if (splashListener != null) splashListener.onAdClicked();
                if (interstitialListener != null) interstitialListener.onAdClicked();
                if (fullListener != null) fullListener.onAdClicked();
                if (rewardListener != null) rewardListener.onAdClicked();
                if (feedListener != null) feedListener.onAdClicked();
                if (drawListener != null) drawListener.onAdClicked();
                break;
            case CLOSE:
                if (closed) break;
                closed = true;
                handler.removeCallbacksAndMessages(null);
                if (format != SPLASH && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (splashListener != null) splashListener.onAdShowEnd();
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed();
                    interstitialListener.onPageDismiss();
                }
                if (fullListener != null) fullListener.onPageDismiss();
                if (rewardListener != null) rewardListener.onPageDismiss();
                break;
            case SKIP:
                if (splashListener != null) splashListener.onSkippedAd();
                if (interstitialListener != null) interstitialListener.onSkippedAd();
                if (fullListener != null) fullListener.onSkippedVideo();
                // Always passes 0 in this stub; the KS SDK passes how long the video had played
                // before the skip.
                if (rewardListener != null) rewardListener.onVideoSkipToEnd(0);
                break;
            case VIDEO_START:
                if (interstitialListener != null) interstitialListener.onVideoPlayStart();
                if (fullListener != null) fullListener.onVideoPlayStart();
                if (rewardListener != null) rewardListener.onVideoPlayStart();
                if (drawListener != null) drawListener.onVideoPlayStart();
                break;
            case VIDEO_PAUSE:
                if (drawListener != null) drawListener.onVideoPlayPause();
                break;
            case VIDEO_RESUME:
                if (drawListener != null) drawListener.onVideoPlayResume();
                break;
            case VIDEO_END:
                if (interstitialListener != null) interstitialListener.onVideoPlayEnd();
                if (fullListener != null) fullListener.onVideoPlayEnd();
                if (rewardListener != null) rewardListener.onVideoPlayEnd();
                if (drawListener != null) drawListener.onVideoPlayEnd();
                break;
            case DISLIKE:
                if (feedListener != null) feedListener.onDislikeClicked();
                break;
        }
    }
}
