/*
 * Handles one splash ad. load creates the ad with this object as the listener and starts load
 * timing, the cache callbacks settle the load, and showIn renders the ad into a host container.
 * Exposure, dismiss, click and skip callbacks go to the video ad callback, and bidding results are
 * reported back to the same splashAd.
 */
package io.dcloud.openapi.poly.adapter.bd;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.Map;

class BDSplashAOL extends DCBaseAOLLoader implements SplashInteractionListener {

    /**
     * load sets this field and nothing here clears it. isValid checks both that it exists and that
     * the SDK reports it ready.
     */
    public SplashAd splashAd;

    public BDSplashAOL(DCloudAOLSlot dCloudAOLSlot, Activity activity) {
        super(dCloudAOLSlot, activity);
    }

    @Override
    public final void load(Map<String, Object> loadInfo) {
        this.splashAd = new SplashAd(getActivity(), getSlotId(), this);
        // startLoadTime is called after the ad object exists but before the request is sent.
        startLoadTime();
        splashAd.load();
    }

    @Override
    public final void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public final void showIn(ViewGroup container) {

        // A null container fails with -5014 before readiness is checked, and a container paired
        // with an unready ad fails with -5008.
        if (container == null) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
            return;
        }
        if (this.isValid()) {
            // On the main thread the ad is shown synchronously; from any other thread the show
            // call is posted to the main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                splashAd.show(container);
                return;
            }
            MainHandlerUtil.getMainHandler().post(() -> {
                splashAd.show(container);
            });
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }

    @Override
    public final boolean isValid() {
        if (splashAd != null && splashAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public final String getType() {
        return "bd";
    }

    // ================================ 广告加载的接口回调 ================================//

    /**
     * @desc 广告加载成功
     */
    @Override
    public void onADLoaded() {
    }

    /**
     * @desc 广告错误
     */
    @Override
    public void onAdFailed(String msg) {
        // This error callback carries no SDK code, so the load fails with -1 and the SDK message.
        loadFail(-1, msg);
    }

    /**
     * 广告展示
     */
    public void onAdPresent() {

    }


    /**
     * 开屏广告曝光成功
     */
    @Override
    public void onAdExposed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    /**
     * 开屏广告关闭回调
     */
    @Override
    public void onAdDismissed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    /**
     * 开屏广告点击回调
     */
    @Override
    public void onAdClick() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    /**
     * 第三方落地页关闭回调
     */
    public void onLpClosed() {

    }

    @Override
    public void onAdCacheSuccess() {
        // Caching, not onADLoaded, completes the load. When the slot bids, the ECPM level is
        // parsed as a float, then as an integer, and truncated, so "15.6" gives 15 and an empty or
        // unparsable level gives -1.
        if (splashAd!=null&&isSlotSupportBidding()){
            float ecpm = -1;
            String ecpmLevel = splashAd.getECPMLevel();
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
        loadSuccess();

    }

    @Override
    public void onAdSkip() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void onAdCacheFailed() {
        // A caching failure ends the load with code -1.
        loadFail(-1, "缓存物料失败");
    }

    @Override
    public final void biddingSuccess(int winPrice, int highestLossPrice) {
        super.biddingSuccess(winPrice, highestLossPrice);
        if (splashAd != null) {
            // The base class is updated first, and then the SDK gets the highest losing price as a
            // string, so 50 is sent as "50".
            splashAd.biddingSuccess(String.valueOf(highestLossPrice));
        }
    }

    @Override
    public final void biddingFail(int winPrice, int highestPrice, int loseReason) {
        super.biddingFail(winPrice, highestPrice, loseReason);
        if (splashAd != null) {
            String reason = null;
            // loseReason 2 maps to "203", 1 maps to "100", and any other value maps to "900". The
            // SDK call is skipped if no ad was ever created.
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
            splashAd.biddingFail(reason);
        }
    }
}
