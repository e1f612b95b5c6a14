/*
 * Wraps one interstitial ad object through its load, show and bidding steps. load creates the ad
 * in loadAds and registers this instance as the listener. SDK callbacks then drive loadFail, the
 * bidding price and the show-time events (click, close, exposure), which go to the video ad
 * callback. show and the bidding methods act on the same interstitialAd field, and destroy clears
 * it.
 */
package io.dcloud.openapi.poly.adapter.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.Map;

/**
 * Interstitial loader. Success is reported from onVideoDownloadSuccess, not from onADLoaded, and a
 * failed video download ends the load.
 */
class BDInterstitialAOL extends DCBaseAOLLoader implements ExpressInterstitialListener {

    public BDInterstitialAOL(DCloudAOLSlot dCloudAOLSlot, Activity activity) {
        super(dCloudAOLSlot, activity);
    }

    /**
     * This field is null until load runs and again after destroy. isValid, onVideoDownloadSuccess
     * and the bidding calls all check it before use.
     */
    public ExpressInterstitialAd interstitialAd;

    @Override
    public final void show(final Activity activity) {

        // A null activity reports -5014 and returns before readiness is checked, so this error
        // takes precedence over the -5008 not-ready error.
        if (activity == null) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
            return;
        }

        if (this.isValid()) {
            // The SDK show call is posted to the main handler, so it runs later on the UI thread
            // even when show is already called from that thread.
            MainHandlerUtil.getMainHandler().post(() -> {
                interstitialAd.show(activity);
            });
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }

    @Override
    public final boolean isValid() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public final void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public final void load(Map<String, Object> map) {
        loadAds(getActivity(), getSlotId());
    }

    @Override
    public final void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public final String getType() {
        return "bd";
    }

    private void loadAds(Activity activity, String adPlacementId) {
        // 参数为：Activity，广告位ID
        interstitialAd = new ExpressInterstitialAd(activity, adPlacementId);
        // The listener is attached before the request starts, so the load results reach this
        // object.
        interstitialAd.setLoadListener(this);

        interstitialAd.load();// 开始请求广告
    }

    // ================================ 广告加载的接口回调 ================================//

    @Override
    public void onADLoaded() {
        // loadSuccess交给onVideoDownloadSuccess方法中调用
    }

    @Override
    public void onAdCacheSuccess() {
    }

    @Override
    public void onAdCacheFailed() {
    }

    @Override
    public void onAdClick() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onAdClose() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onAdFailed(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onNoAd(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onADExposed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onADExposureFailed() {
        // A failed exposure is reported as show error -5100, not as a load failure.
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShowError(-5100, "广告展现标准不达标");
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
        // Bidding prices are read only here, after the material is cached. The level is tried
        // first as a float and then as an integer, and the result is truncated, so "35.8" yields
        // 35 and an empty or unparsable value yields -1.
        if (interstitialAd!=null&&isSlotSupportBidding()){
            float ecpm = -1;
            String ecpmLevel = interstitialAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmLevel)){
                try {
                    ecpm = Float.parseFloat(ecpmLevel);
                }catch (Exception e){

                    try {
                        ecpm = Integer.parseInt(ecpmLevel);
                    }catch (Exception e1){}
                }
            }
            setBiddingECPM((int) ecpm);
        }
        // 视频素材下载完成，广告加载成功
        loadSuccess();
    }

    @Override
    public void onVideoDownloadFailed() {
        loadFail(-1, "缓存物料失败");
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public final void biddingSuccess(int winPrice, int highestLossPrice) {
        super.biddingSuccess(winPrice, highestLossPrice);
        if (interstitialAd != null) {
            // After the base class records the win, the SDK receives the highest losing price as a
            // string, so 120 is sent as "120".
            interstitialAd.biddingSuccess(String.valueOf(highestLossPrice));
        }
    }

    @Override
    public final void biddingFail(int winPrice, int highestPrice, int loseReason) {
        super.biddingFail(winPrice, highestPrice, loseReason);
        if (interstitialAd != null) {
            String reason = null;
            // loseReason 2 is sent as "203", 1 as "100", and any other value, including 0 or a
            // negative one, as "900".
            switch (loseReason) {
                case 2:
                    reason = "203";
                    break;
                case 1:
                    reason = "100";
                    break;
                default:
                    reason = "900";
                    break;
            }
            interstitialAd.biddingFail(reason);
        }
    }
}
