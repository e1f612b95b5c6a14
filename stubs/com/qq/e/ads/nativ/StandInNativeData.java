// Stand-in for the GDT SDK's self-render ad as it comes from the platform.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Its text is "Ad"; its images are plain blocks; its video plays for VIDEO_MS while in a window. */
final class StandInNativeData extends StandInAd implements NativeUnifiedADData {
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean destroyed, exposed, videoStarted, videoEnded;
    private final Runnable videoEnd = () -> {
        videoEnded = true;
        mediaListener.onVideoCompleted();
    };

    StandInNativeData(String posId, int[] placement) {
        super(posId);
        this.placement = placement;
    }

    @Override public int getAdPatternType() { return placement[1]; }
    @Override public String getTitle() { return "Ad"; }
    @Override public String getButtonText() { return "Open"; }
    @Override public String getDesc() { return "placement " + posId; }
    @Override public String getIconUrl() { return ""; }
    @Override public String getImgUrl() { return ""; }
    @Override public List<String> getImgList() { return getAdPatternType() == 3 ? Collections.nCopies(3, "") : new ArrayList<>(); }
    @Override public boolean isAppAd() { return false; }
    @Override public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return null; }
    @Override public int getAppScore() { return 0; }
    @Override public long getDownloadCount() { return 0; }
    @Override public int getAppStatus() { return 0; }
    @Override public int getPictureWidth() { return 1280; }
    @Override public int getPictureHeight() { return 720; }
    @Override public boolean isValid() { return !destroyed; }
    @Override public int getVideoDuration() { return getAdPatternType() == 2 ? (int) VIDEO_MS : 0; }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                             List<View> clickViews, List<View> creativeViews) {
        // context and adLogoParams go unused, so no ad logo is placed. The GDT SDK adds its logo
        // to the container at those params.
        List<View> views = new ArrayList<>();
        if (clickViews != null) views.addAll(clickViews);
        if (creativeViews != null) views.addAll(creativeViews);
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (eventListener != null) eventListener.onADClicked();
            });
        }
        watch(container, () -> {
            if (!exposed && eventListener != null) {
                exposed = true;
                eventListener.onADExposed();
            }
        }, () -> { });
    }

    @Override
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        // option is ignored, so playback starts whenever the view enters a window, whatever its
        // autoplay or mute settings. The GDT SDK applies them.
        mediaListener = listener;
        view.removeAllViews();
        view.addView(plainView(view.getContext(), null, () -> {
            if (eventListener != null) eventListener.onADClicked();
        }, null));
        listener.onVideoInit();
        listener.onVideoLoaded(getVideoDuration());
        watch(view, () -> {
            if (!videoEnded && !destroyed) {
                if (videoStarted) listener.onVideoResume(); else listener.onVideoStart();
                videoStarted = true;
                handler.postDelayed(videoEnd, VIDEO_MS);
            }
        }, () -> {
            if (videoStarted && !videoEnded) {
                handler.removeCallbacks(videoEnd);
                listener.onVideoPause();
            }
        });
    }

    @Override
    public void bindImageViews(List<ImageView> views, int defaultImageRes) {
        // defaultImageRes is ignored, and every view gets one solid colour rather than the ad's
        // images.
        for (ImageView view : views) {
            view.setImageDrawable(new ColorDrawable(0xFF4DB6AC));
        }
    }
}
