/*
 * Wraps one loaded feed ad and adapts it to the platform's native ad interface. adObject holds
 * either a rendered NativeExpressADView or a NativeUnifiedADData that the host lays out itself,
 * and most methods branch on which of the two it is. Express ads go through getExpressAdView and
 * render, while unified ads expose their fields through getNativeAdInfo and bind to host views in
 * registerViewForInteraction. The same object is registered as the SDK's event and media listener
 * and relays those events to the feed callback, the video listener and the download listener.
 * Bidding results set bidECPM and are reported to the SDK as win or loss notifications.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.module.DCBaseAOL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GDTFeedAOLEntry extends DCBaseAOL implements NativeADEventListener,
        NativeADMediaListener, AOLLoader.NativeAOLListener {

    /**
     * Set by the loader through setAdEntry. destroy clears it to null, after which isValid returns
     * false and bidding results send no notification.
     */
    public Object adObject;
    public AOLLoader.AppDownloadListener appDownloadListener;
    public AOLLoader.VideoAdListener videoAdListener;
    /**
     * Price from the last biddingSuccess, handed to an express ad just before it renders; it stays
     * 0 if no win was reported first.
     */
    public int bidECPM = 0;
    /**
     * Created lazily by getVideoView for unified video ads only; whether it exists decides if
     * registerViewForInteraction binds video playback.
     */
    public MediaView mediaView;

    public GDTFeedAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    public void setAdEntry(Object adObject) {
        this.adObject = adObject;
    }

    @Override
    public View getExpressAdView(Activity activity) {
        // A view that already has a parent is refused: the callback gets both a render failure and
        // a show error, and the caller gets null.
        if (adObject instanceof View) {
            if (((View) adObject).getParent() != null) {
                if (getFeedAdCallback() != null) {
                    getFeedAdCallback().onRenderFail();
                    getFeedAdCallback().onShowError();
                }
                return null;
            }
        }
        // Unified ad data is not a view, so it also ends in null here.
        if (adObject instanceof NativeExpressADView) {
            return (NativeExpressADView) adObject;
        }
        return null;
    }

    @Override
    public void render() {
        if (adObject instanceof View) {
            if (((View) adObject).getParent() != null) {
                if (getFeedAdCallback() != null) {
                    getFeedAdCallback().onRenderFail();
                    getFeedAdCallback().onShowError();
                }
                return;
            }
        }
        // The stored bid price is handed over before render. Any other kind of ad object,
        // including null, is reported as a render failure.
        if (adObject instanceof NativeExpressADView){
            ((IBidding) adObject).setBidECPM(bidECPM);
            ((NativeExpressADView) adObject).render();
        } else {
            if (getFeedAdCallback() != null)
                getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public SparseArray<Object> getNativeAdInfo() {
        // Only unified ad data fills the array, so an express ad or a null adObject yields an
        // empty SparseArray. Keys are fixed integer codes, and 1005 is always set to false.
        SparseArray<Object> info = new SparseArray<>();
        if (adObject instanceof NativeUnifiedADData) {
            info.put(1004, ((NativeUnifiedADData) adObject).getTitle());//标题
            info.put(1000, ((NativeUnifiedADData) adObject).getButtonText());//按钮文字
            info.put(1001, ((NativeUnifiedADData) adObject).getDesc());//描述
            info.put(1002, ((NativeUnifiedADData) adObject).getIconUrl());//图标
            info.put(1005, false);
            // For app ads, 1007 is 1 and 1006 holds an AppInfo whose getters read appMiitInfo or
            // the ad on each call. Its package name is always an empty string.
            if (((NativeUnifiedADData) adObject).isAppAd()) {
                NativeUnifiedADAppMiitInfo appMiitInfo = ((NativeUnifiedADData) adObject).getAppMiitInfo();
                info.put(1007, 1);//扩展信息类型：应用
                info.put(1006, new AOLLoader.AppInfo() {


                    @Override
                    public String getAppName() {
                        return appMiitInfo.getAppName();
                    }

                    @Override
                    public String getDeveloperName() {
                        return appMiitInfo.getAuthorName();
                    }

                    @Override
                    public String getAppVersion() {
                        return appMiitInfo.getVersionName();
                    }

                    @Override
                    public String getPrivacyUrl() {
                        return appMiitInfo.getPrivacyAgreement();
                    }

                    @Override
                    public String getPermissionInfoUrl() {
                        return appMiitInfo.getPermissionsUrl();
                    }

                    @Override
                    public String getFunctionDescUrl() {
                        return appMiitInfo.getDescriptionUrl();
                    }

                    @Override
                    public String getAppScore() {
                        // Numbers are turned into strings by concatenating an empty string, here
                        // and for the package size and download count.
                        return ((NativeUnifiedADData) adObject).getAppScore() + "";
                    }

                    @Override
                    public String getApkSize() {
                        return appMiitInfo.getPackageSizeBytes() + "";
                    }

                    @Override
                    public String getAppPackageName() {
                        return "";
                    }

                    @Override
                    public String getAppDownloadCount() {
                        return ((NativeUnifiedADData) adObject).getDownloadCount() + "";
                    }
                });
            } else {
                info.put(1007, 0);//扩展信息类型：无
            }
            // The pattern type sets 1008. Type 3 gives 3 with one image per URL, types 1 and 4
            // give 2 with a single image, type 2 gives 1 with a duration, and any other type gives
            // 0.
            int patternType = ((NativeUnifiedADData) adObject).getAdPatternType();
            if (patternType == 3) {//三图
                info.put(1008, 3);
                List<String> imgList = ((NativeUnifiedADData) adObject).getImgList();
                List<AOLLoader.AdImage> images = new ArrayList<>();
                // A null or empty URL list still stores an empty image list under 1009.
                if (imgList != null && imgList.size() > 0) {
                    for (String url : imgList) {
                        images.add(new AOLLoader.AdImage() {
                            @Override
                            public String getUrl() {
                                return url;
                            }

                            @Override
                            public int getWidth() {
                                // All images of one ad report the same width and height, taken
                                // from the ad's single picture size.
                                return ((NativeUnifiedADData) adObject).getPictureWidth();
                            }

                            @Override
                            public int getHeight() {
                                return ((NativeUnifiedADData) adObject).getPictureHeight();
                            }

                            @Override
                            public boolean isValid() {
                                return ((NativeUnifiedADData) adObject).isValid();
                            }
                        });
                    }
                }
                info.put(1009, images);
            } else if (patternType == 4 || patternType == 1) {//单图
                info.put(1008, 2);
                ((NativeUnifiedADData) adObject).getImgUrl();
                List<AOLLoader.AdImage> images = new ArrayList<>();
                images.add(new AOLLoader.AdImage() {
                    @Override
                    public String getUrl() {
                        // The URL is read from the ad each time it is asked for, not captured when
                        // the image is created.
                        return ((NativeUnifiedADData) adObject).getImgUrl();
                    }

                    @Override
                    public int getWidth() {
                        return ((NativeUnifiedADData) adObject).getPictureWidth();
                    }

                    @Override
                    public int getHeight() {
                        return ((NativeUnifiedADData) adObject).getPictureHeight();
                    }

                    @Override
                    public boolean isValid() {
                        return ((NativeUnifiedADData) adObject).isValid();
                    }
                });
                info.put(1009, images);
            } else if (patternType == 2) {//视频
                info.put(1008, 1);
                // The SDK duration is divided by 1000.0, so 15000 is stored as 15.0.
                info.put(1010, ((NativeUnifiedADData) adObject).getVideoDuration() / 1000.0);
            } else {
                info.put(1008, 0);
            }
        }
        return info;
    }

    @Override
    public void destroy() {
        // Each kind of ad is destroyed through its own SDK method before the reference is dropped.
        if (adObject instanceof NativeExpressADView) {
            ((NativeExpressADView) adObject).destroy();
        } else if (adObject instanceof NativeUnifiedADData) {
            ((NativeUnifiedADData) adObject).destroy();
        }
        adObject = null;
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public boolean isValid() {
        if (adObject instanceof NativeExpressADView) {
            return ((NativeExpressADView) adObject).isValid();
        } else if (adObject instanceof NativeUnifiedADData) {
            return ((NativeUnifiedADData) adObject).isValid();
        }
        return false;
    }

    @Override
    public void biddingSuccess(int expectCostPrice, int highestLossPrice) {
        super.biddingSuccess(expectCostPrice, highestLossPrice);
        // super records the result first, and the SDK is notified only while an ad is still held.
        // For example, biddingSuccess(500, 300) stores 500 as bidECPM and sends both prices in the
        // map.
        if (adObject != null) {
            bidECPM = expectCostPrice;
            Map<String, Object> map = new HashMap<>();
            map.put("expectCostPrice", expectCostPrice);
            map.put("highestLossPrice", highestLossPrice);
            if (adObject instanceof NativeExpressADView) {
                ((NativeExpressADView) adObject).sendWinNotification(map);
            } else if (adObject instanceof NativeUnifiedADData) {
                ((NativeUnifiedADData) adObject).sendWinNotification(map);
            }
        }
    }

    @Override
    public void biddingFail(int winningBidPrice, int highestPrice, int lossReason) {
        super.biddingFail(winningBidPrice, highestPrice, lossReason);
        if (adObject != null) {
            // Platform loss reason 2 maps to SDK reason 1, and every other reason maps to 10001.
            // The winner id is always sent as 2.
            int gdtLossReason = 1;
            if (lossReason != 2)
                gdtLossReason = 10001;
            // highestPrice goes only to super and is not part of the SDK loss map. For example,
            // lossReason 3 with a winning price of 800 sends winPrice 800 and lossReason 10001.
            Map<String, Object> map = new HashMap<>();
            map.put("winPrice", winningBidPrice); // 竞胜方出价
            map.put("lossReason", gdtLossReason); // 竞败原因
            map.put("adnId", 2); // 竞胜方ID
            if (adObject instanceof NativeExpressADView) {
                ((NativeExpressADView) adObject).sendLossNotification(map);
            } else if (adObject instanceof NativeUnifiedADData) {
                ((NativeUnifiedADData) adObject).sendLossNotification(map);
            }
        }
    }

    @Override
    public View getVideoView(Activity activity) {
        if (adObject instanceof NativeUnifiedADData) {
            // The MediaView is made once, and only for a unified ad of pattern type 2. Later calls
            // and every other ad return the current field, which may be null.
            if (((NativeUnifiedADData) adObject).getAdPatternType() == 2 &&
                    mediaView == null) {
                mediaView = new MediaView(activity);
            }
        }
        return this.mediaView;
    }

    @Override
    public void dislike(Activity activity) {
        // Only unified ads react, by reporting a close with an empty string; express ads are left
        // unchanged.
        if (adObject instanceof NativeUnifiedADData) {
            if (getFeedAdCallback() != null)
                getFeedAdCallback().onClosed("");
            return;
        }
    }

    @Override
    public void setAppDownloadListener(AOLLoader.AppDownloadListener listener) {
        // The listener is kept only for unified ads; for an express ad it is dropped.
        if (adObject instanceof NativeUnifiedADData) {
            this.appDownloadListener = listener;
            return;
        }
    }

    @Override
    public void setVideoAdListener(AOLLoader.VideoAdListener listener) {
        // Same rule as setAppDownloadListener: the listener is stored only for unified ads.
        if (adObject instanceof NativeUnifiedADData) {
            this.videoAdListener = listener;
            return;
        }
    }

    @Override
    public void registerViewForInteraction(Activity activity, FrameLayout container, List<View> clickViews, List<View> creativeViews, List<ImageView> closeViews) {
        // A unified video ad is bound only after getVideoView has created its MediaView; without
        // it, this method does nothing.
        if (adObject instanceof NativeUnifiedADData) {
            if (this.mediaView != null || ((NativeUnifiedADData) adObject).getAdPatternType() != 2) {
                NativeAdContainer adContainer;
                // A NativeAdContainer already at index 0 means an earlier call wrapped the views,
                // so it is reused rather than nested again.
                if (container.getChildAt(0) instanceof NativeAdContainer) {
                    adContainer = (NativeAdContainer) container.getChildAt(0);
                    // 移除非原始子视图，保留带标记的视图
                    for (int i = 0; i < adContainer.getChildCount(); ) {
                        View view = adContainer.getChildAt(i);
                        if (view != null && !(view.getTag() instanceof String && "gdt_view_tag".equals(view.getTag())))
                            adContainer.removeView(view);
                        else
                            i++;
                    }
                } else {
                    adContainer = new NativeAdContainer(activity);
                    // i stays 0, so each pass moves the current first child, and inserting at the
                    // wrapper's child count keeps the original order and layout params. For
                    // example, children A and B end up inside the wrapper as A then B, both
                    // tagged.
                    for (int i = 0; container.getChildCount() > 0; ) {
                        View view = container.getChildAt(i);
                        view.setTag("gdt_view_tag");
                        int bindPosition = adContainer.getChildCount();
                        // removeViewInLayout detaches the view without requesting a layout, and
                        // the view must have no parent before addView accepts it.
                        container.removeViewInLayout(view);
                        adContainer.addView(view, bindPosition, view.getLayoutParams());
                    }
                    container.removeAllViews();
                    // The wrapper then fills the container.
                    container.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // 设置广告事件监听
                ((NativeUnifiedADData) adObject).setNativeAdEventListener(this);
                ((NativeUnifiedADData) adObject).bindAdToView(activity, adContainer, null, clickViews, creativeViews);
                // With a MediaView, video plays unmuted with user controls disabled, and media
                // events return to this object's NativeADMediaListener methods. Otherwise the
                // close views list, when non-empty, is bound as image views with 0 as the second
                // argument.
                if (this.mediaView != null) {
                    ((NativeUnifiedADData) adObject).bindMediaView(this.mediaView,
                            new VideoOption.Builder()
                                    .setAutoPlayMuted(false)
                                    .setEnableUserControl(false)
                                    .build(),
                            this);
                } else {
                    if (((NativeUnifiedADData) adObject).getAdPatternType() == 2)
                        return;
                    if (closeViews != null && !closeViews.isEmpty())
                        ((NativeUnifiedADData) adObject).bindImageViews(closeViews, 0);
                }
            }
        }
    }

    @Override
    public void onADExposed() {
        // Exposure, click and ad error events are relayed to the feed callback only when one is
        // set.
        if (getFeedAdCallback() != null)
            getFeedAdCallback().onShow();
    }

    @Override
    public void onADClicked() {
        if (getFeedAdCallback() != null)
            getFeedAdCallback().onClicked();
    }

    @Override
    public void onADError(AdError error) {
        if (getFeedAdCallback() != null)
            getFeedAdCallback().onShowError();
    }

    @Override
    public void onADStatusChanged() {
        // Only unified app ads raise download events, and app statuses other than 1, 4, 8 and 16
        // are ignored. The values 100 and 50 passed on are fixed constants, not progress read from
        // the ad.
        if (adObject instanceof NativeUnifiedADData) {
            if (((NativeUnifiedADData) adObject).isAppAd()) {
                switch (((NativeUnifiedADData) adObject).getAppStatus()) {
                    case 1: {
                        if (appDownloadListener != null)
                            appDownloadListener.onInstalled(null, null);
                        break;
                    }
                    case 4: {//下载进行中
                        if (appDownloadListener != null)
                            appDownloadListener.onDownloadActive(100, 50, null, null);
                        break;
                    }
                    case 8: {//下载完成
                        if (appDownloadListener != null)
                            appDownloadListener.onDownloadFinished(100, null, null);
                        break;
                    }
                    case 16: {//下载失败
                        if (appDownloadListener != null)
                            appDownloadListener.onDownloadFailed(100, 50, null, null);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        // Video events reach the video listener only when one was set, which setVideoAdListener
        // allows only for unified ads. The loaded duration is not passed on.
        if (videoAdListener != null)
            videoAdListener.onVideoLoad();
    }

    @Override
    public void onVideoStart() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdStartPlay();
    }

    @Override
    public void onVideoPause() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdPaused();
    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onVideoClicked() {

    }

    @Override
    public void onVideoResume() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdResume();
    }

    @Override
    public void onVideoCompleted() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdComplete();
    }

    @Override
    public void onVideoError(AdError error) {
        // Errors pass the SDK's code and message through unchanged.
        if (videoAdListener != null)
            videoAdListener.onVideoError(error.getErrorCode(), error.getErrorMsg());
    }
}
