// Stand-in for the CSJ / GroMore SDK's loaded ads (splash, rewarded, full-screen, feed, draw; express through StandInExpressAd).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import standin.PlainAdView;

/**
 * The network's own ad shows a plain view: a solid block with the word "Ad" (a tap is a click)
 * and a close control; videos end after VIDEO_MS. An ad a custom network won shows through that
 * network's loader or ad, whose call* methods come back here as events.
 */
public class StandInAd implements CSJSplashAd, TTRewardVideoAd, TTFullScreenVideoAd, TTDrawFeedAd {
    static final int SPLASH = 1, REWARD = 2, FULL = 3, FEED = 4, DRAW = 5, EXPRESS = 6, EXPRESS_DRAW = 7;
    public static final int SHOW = 1, CLICK = 2, CLOSE = 3, SKIP = 4, VIDEO_START = 5, VIDEO_PAUSE = 6,
            VIDEO_RESUME = 7, VIDEO_END = 8, VIDEO_ERROR = 9, REWARD_ARRIVED = 10, RENDER_OK = 11,
            RENDER_FAIL = 12, DISLIKE = 13;
    static final long VIDEO_MS = 5000, SPLASH_MS = 5000;

    private final StandInAdNative.Request request;
    private final int format;
    private final long expiresAt = System.currentTimeMillis() + 30 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    double price;
    MediationCustomBaseLoader loader;
    MediationCustomDrawAd customAd;
    private View view;
    private boolean shown, closed, videoStarted, videoEnded;
    private final Runnable videoEnd = this::videoEnded;

    private SplashAdListener splashListener;
    private RewardAdInteractionListener rewardListener;
    private FullScreenVideoAdInteractionListener fullListener;
    private MediationExpressRenderListener renderListener;
    TTNativeExpressAd.ExpressAdInteractionListener expressListener;
    private TTFeedAd.VideoAdListener videoListener;
    TTNativeExpressAd.ExpressVideoAdListener expressVideoListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    StandInAd(StandInAdNative.Request request, double price) {
        this.request = request;
        this.format = request.format;
        this.price = price;
    }

    /** A custom network's load result (for a feed or draw loader, its ads). */
    public void customLoaded(double price, List<? extends MediationCustomDrawAd> customAds) {
        List<StandInAd> ads = new ArrayList<>();
        if (customAds == null) {
            this.price = price;
            ads.add(this);
        } else {
            for (MediationCustomDrawAd customAd : customAds) {
                StandInAd ad = new StandInAd(request, customAd.getBiddingPrice());
                ad.customAd = customAd;
                customAd.ad = ad;
                ads.add(ad);
            }
        }
        request.offered(ads);
    }

    public void customFailed(int code, String msg) {
        request.failed(code, msg);
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        Map<String, Object> custom = loader != null ? loader.getMediaExtraInfo() : customAd != null ? customAd.getMediaExtraInfo() : null;
        if (custom != null) {
            info.putAll(custom);
        }
        info.put("price", price);
        return info;
    }

    /**
     * This stub only records the result in AdPlatform.notices for tests to read, while the CSJ SDK
     * reports win and loss results to its server.
     */
    @Override
    public void win(Double auctionBidToWin) {
        AdPlatform.notices.add("win " + request.slot.codeId + " " + auctionBidToWin);
    }

    @Override
    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        AdPlatform.notices.add("loss " + request.slot.codeId + " " + auctionPrice + " " + lossReason);
    }

    @Override
    public long getExpirationTimestamp() {
        return expiresAt;
    }

    // Splash

    @Override
    public View getSplashView() {
        if (view == null) {
            view = watched(loader != null ? new FrameLayout(request.context()) : buildView(request.context(), "Skip"));
        }
        return view;
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
        splashListener = listener;
        getSplashView();
    }

    // Rewarded and full-screen

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        fullListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        showFullScreen(activity);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        showFullScreen(activity);
    }

    private void showFullScreen(Activity activity) {
        if (loader != null) {
            if (loader.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY) {
                loader.showAd(activity);
            } else {
                onEvent(VIDEO_ERROR, "custom ad not ready");
            }
            return;
        }
        view = buildView(activity, "Close");
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attached();
    }

    // Feed, draw and express

    @Override
    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    @Override
    public void setVideoAdListener(TTFeedAd.VideoAdListener listener) {
        videoListener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public void render() {
        if (customAd != null) {
            if (customAd.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY) {
                customAd.render();
            } else {
                onEvent(RENDER_FAIL, "custom ad not ready");
            }
            return;
        }
        Context context = request.context();
        float density = context.getResources().getDisplayMetrics().density;
        float width = request.slot.expressWidth, height = request.slot.expressHeight;
        boolean video = format == DRAW || format == EXPRESS_DRAW;
        view = watched(buildView(context, "Close"));
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density) : video ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (120 * density)));
        onEvent(RENDER_OK, new float[]{width, height});
    }

    @Override
    public View getAdView() {
        return customAd != null ? customAd.getExpressView() : view;
    }

    // The plain view and what a user does with it

    private View buildView(Context context, String closeText) {
        return PlainAdView.create(context, 0xFF3F51B5, closeText, () -> onEvent(CLICK, null), this::closePressed);
    }

    /** Shows (and plays) while in a window. */
    private View watched(View v) {
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detached();
            }
        });
        return v;
    }

    private void attached() {
        if (loader != null) {
            if (loader.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY) {
                loader.showAd((ViewGroup) view);
            } else {
                onEvent(CLOSE, 2);
            }
            return;
        }
        if (!shown) {
            shown = true;
            onEvent(SHOW, null);
            if (format == SPLASH) {
                handler.postDelayed(() -> onEvent(CLOSE, 2), SPLASH_MS);
            }
        }
        if (format == REWARD || format == FULL || format == DRAW || format == EXPRESS_DRAW) {
            if (!videoEnded) {
                onEvent(videoStarted ? VIDEO_RESUME : VIDEO_START, null);
                videoStarted = true;
                handler.postDelayed(videoEnd, VIDEO_MS);
            }
        }
    }

    private void detached() {
        if (videoStarted && !videoEnded && (format == DRAW || format == EXPRESS_DRAW)) {
            handler.removeCallbacks(videoEnd);
            onEvent(VIDEO_PAUSE, null);
        }
    }

    private void videoEnded() {
        videoEnded = true;
        onEvent(VIDEO_END, null);
        if (format == REWARD) {
            onEvent(REWARD_ARRIVED, true);
        }
    }

    private void closePressed() {
        if (format == SPLASH) {
            onEvent(CLOSE, 1);
        } else if (format == REWARD || format == FULL) {
            if (!videoEnded) {
                handler.removeCallbacks(videoEnd);
                onEvent(SKIP, null);
            }
            onEvent(CLOSE, null);
        } else {
            onEvent(DISLIKE, "closed");
        }
    }

    /** Reports an event to the listeners the app set for this kind of ad. */
    public void onEvent(int event, Object arg) {
        View adView = getAdView();
        switch (event) {
            case SHOW:
                if (splashListener != null) splashListener.onSplashAdShow(this);
                if (rewardListener != null) rewardListener.onAdShow();
                if (fullListener != null) fullListener.onAdShow();
                if (renderListener != null) renderListener.onAdShow();
                if (expressListener != null) expressListener.onAdShow(adView, 0);
                break;
            case CLICK:
                if (splashListener != null) splashListener.onSplashAdClick(this);
                if (rewardListener != null) rewardListener.onAdVideoBarClick();
                if (fullListener != null) fullListener.onAdVideoBarClick();
                if (renderListener != null) renderListener.onAdClick();
                if (expressListener != null) expressListener.onAdClicked(adView, 0);
                break;
            case CLOSE:
                if (closed) break;
                closed = true;
                handler.removeCallbacksAndMessages(null);
                if (format != SPLASH && view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (splashListener != null) splashListener.onSplashAdClose(this, (Integer) arg);
                if (rewardListener != null) rewardListener.onAdClose();
                if (fullListener != null) fullListener.onAdClose();
                break;
            case SKIP:
                if (rewardListener != null) rewardListener.onSkippedVideo();
                if (fullListener != null) fullListener.onSkippedVideo();
                break;
            case VIDEO_START:
                if (videoListener != null) videoListener.onVideoAdStartPlay(this);
                if (expressVideoListener != null) expressVideoListener.onVideoAdStartPlay();
                break;
            case VIDEO_PAUSE:
                if (videoListener != null) videoListener.onVideoAdPaused(this);
                if (expressVideoListener != null) expressVideoListener.onVideoAdPaused();
                break;
            case VIDEO_RESUME:
                if (videoListener != null) videoListener.onVideoAdContinuePlay(this);
                if (expressVideoListener != null) expressVideoListener.onVideoAdContinuePlay();
                break;
            case VIDEO_END:
                if (rewardListener != null) rewardListener.onVideoComplete();
                if (fullListener != null) fullListener.onVideoComplete();
                if (videoListener != null) videoListener.onVideoAdComplete(this);
                if (expressVideoListener != null) expressVideoListener.onVideoAdComplete();
                break;
            case VIDEO_ERROR:
                if (rewardListener != null) rewardListener.onVideoError();
                if (videoListener != null) videoListener.onVideoError(-1, 0);
                if (expressVideoListener != null) expressVideoListener.onVideoError(-1, 0);
                break;
            case REWARD_ARRIVED:
                // This stub always reports the reward as valid, with reward type 0 and an empty
                // Bundle. In the CSJ SDK, this Bundle carries the reward's details.
                if (rewardListener != null) rewardListener.onRewardArrived((Boolean) arg, 0, new Bundle());
                break;
            case RENDER_OK:
                float[] size = (float[]) arg;
                if (renderListener != null) renderListener.onRenderSuccess(adView, size[0], size[1], true);
                if (expressListener != null) expressListener.onRenderSuccess(adView, size[0], size[1]);
                break;
            case RENDER_FAIL:
                if (renderListener != null) renderListener.onRenderFail(adView, (String) arg, -1);
                if (expressListener != null) expressListener.onRenderFail(adView, (String) arg, -1);
                break;
            case DISLIKE:
                if (dislikeCallback != null) dislikeCallback.onSelected(0, (String) arg, true);
                break;
        }
    }
}
