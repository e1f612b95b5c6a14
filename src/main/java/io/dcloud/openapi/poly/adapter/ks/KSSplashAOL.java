/*
 * Adapts the SDK's splash-screen ad to DCBaseAOLLoader. load parses the slot id, starts the load
 * timer and requests a splash ad with this object as the load listener. onSplashScreenAdLoad
 * stores the ad and reports success, after which showIn adds the SDK view to a caller-supplied
 * container on the main thread, passing this object as the interaction listener. Display events
 * are forwarded to the video callback; the end of display is reported as play end followed by
 * close. Bidding outcomes are reported to the base class and then to the stored ad.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.Map;

public class KSSplashAOL extends DCBaseAOLLoader implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {
    public KSSplashAOL(DCloudAOLSlot dcloudAOLSlot, Activity activity) {
        super(dcloudAOLSlot, activity);
    }

    @Override
    public void init(String appId, String appKey) {
        KSInit.getInstance().init(getActivity(), appId);
    }

    /**
     * Only an id of 0 is rejected here, and that includes a null or unparsable slot id, which
     * leaves slotIdLong at 0. startLoadTime runs only after this check, so rejected ids are never
     * timed.
     */
    @Override
    public void load(Map<String, Object> map) {
        long slotIdLong = 0;
        try {
            slotIdLong = Long.parseLong(getSlotId());
        } catch (Exception ignore) {
        }
        if (slotIdLong == 0) {
            loadFail(-9999, "");
            return;
        }
        startLoadTime();
        try {
            KsScene.Builder builder = new KsScene.Builder(slotIdLong);
            if (KSInit.getInstance().getPrivacyConfig() != null) {
                // 请注意隐私合规要求，根据当地法规谨慎选择是否获取传感器信息。
                if (!KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                    builder.setSensorType(-1);
                }
            }
            KsAdSDK.getLoadManager().loadSplashScreenAd(builder.build(), this);
        } catch (Exception ignore) {
            loadFail(-9999, "");
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        if (ksSplashScreenAd != null) {
            splashScreenAd = ksSplashScreenAd;
            if (isSlotSupportBidding()) {
                setBiddingECPM(splashScreenAd.getECPM());
            }
            loadSuccess();
            return;
        }
        loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
    }

    /**
     * Null until a successful load; showIn and the bidding methods check it before use.
     */
    public KsSplashScreenAd splashScreenAd;

    @Override
    public void showIn(ViewGroup container) {
        if (splashScreenAd == null) {
            getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
        } else if (container == null) {
            getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
        } else {
            // 开屏视图必须在主线程添加
            if (Looper.myLooper() == Looper.getMainLooper()) {
                container.addView(splashScreenAd.getView(container.getContext(), this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                MainHandlerUtil.getMainHandler().post(() -> container.addView(splashScreenAd.getView(container.getContext(), this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
            }
        }
    }

    @Override
    public boolean isValid() {
        return splashScreenAd != null && splashScreenAd.isAdEnable();
    }

    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onAdShowError(int code, String extra) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + "code:" + code + ";message:" + extra);
        }
    }

    @Override
    public void onAdShowEnd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onAdShowStart() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onSkippedAd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    @Override
    public void biddingSuccess(int ecpm, int highestLossEcpm) {
        super.biddingSuccess(ecpm, highestLossEcpm);
        if (splashScreenAd != null) {
            splashScreenAd.setBidEcpm(ecpm);
        }
    }

    @Override
    public void biddingFail(int winEcpm, int higherEcpm, int lossReason) {
        // The SDK receives only the winning price; higherEcpm and lossReason go only to the
        // base class.
        super.biddingFail(winEcpm, higherEcpm, lossReason);
        if (splashScreenAd != null) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            //赢得此次竞价胜利的广告主出价
            adExposureFailedReason.winEcpm = winEcpm;
            splashScreenAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
    }
}
