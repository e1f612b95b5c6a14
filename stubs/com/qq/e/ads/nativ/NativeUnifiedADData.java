// Stand-in for the GDT SDK's self-render ad: its fields, bidding and the binding of the app's views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;
import java.util.Map;

public interface NativeUnifiedADData {
    /** 1 single image, 2 video, 3 three images, 4 single image (large). */
    int getAdPatternType();

    int getECPM();

    String getTitle();

    String getButtonText();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    boolean isAppAd();

    NativeUnifiedADAppMiitInfo getAppMiitInfo();

    int getAppScore();

    long getDownloadCount();

    /** Download state of an app ad: 1 installed, 4 downloading, 8 downloaded, 16 failed. */
    int getAppStatus();

    int getPictureWidth();

    int getPictureHeight();

    boolean isValid();

    /** In ms. */
    int getVideoDuration();

    void destroy();

    void sendWinNotification(Map<String, Object> map);

    void sendLossNotification(Map<String, Object> map);

    void setNativeAdEventListener(NativeADEventListener listener);

    /** Exposure when the container is in a window; a tap on a click or creative view is a click. */
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                      List<View> clickViews, List<View> creativeViews);

    /** Plays the video ad in the view. */
    void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener);

    /** Shows the ad's images in the views. */
    void bindImageViews(List<ImageView> views, int defaultImageRes);
}
