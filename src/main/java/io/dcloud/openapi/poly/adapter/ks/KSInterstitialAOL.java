/*
 * Loads one interstitial ad for a slot and keeps the first returned ad in interstitialAd, with
 * this class registered as its interaction listener. The ad is later shown with sound and
 * orientation taken from the slot. Load-time failures go to loadFail, while show-time problems and
 * playback events go to the video ad callback when one is set. Bidding results from the framework
 * reach the stored ad after the superclass has handled them.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.List;
import java.util.Map;

/**
 * 快手插屏广告
 */
public class KSInterstitialAOL extends DCBaseAOLLoader implements KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {

    public KSInterstitialAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public void show(Activity activity) {
        // The null activity check comes before the validity check, so it reports -5014 even when
        // no ad is loaded.
        if (activity == null) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014,
                        AOLErrorUtil.getErrorMsg(-5014));
            }
            return;
        }
        if (isValid()) {
            KsVideoPlayConfig videoPlayConfig =
                    new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(getSlot().isVideoSoundEnable())// 设置视屏是否有声音, true为有声音
                            .showLandscape(getSlot().getOrientation() != 1)
                            .build();// 是否横屏播放，竖屏方向(1)以外均允许横屏
            interstitialAd.showInterstitialAd(activity, videoPlayConfig);
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008,
                        AOLErrorUtil.getErrorMsg(-5008));
            }
        }

    }

    @Override
    public boolean isValid() {
        // Unlike the full-screen loader, validity needs only a loaded ad; the SDK is not asked
        // whether the ad is still usable.
        return interstitialAd != null;
    }

    @Override
    public void load(Map<String, Object> extData) {

        String slotId = getSlotId();
        if (TextUtils.isEmpty(slotId)) {
            loadFail(-9999, "");
            return;
        }

        // A non-numeric id leaves the value at 0, so parse failures, zero and negative ids share
        // one failure path: "abc" and "-1" both end in loadFail(-9999) without a request.
        long slotIdLong = 0;
        try {
            slotIdLong = Long.parseLong(slotId);
        } catch (Exception e) {
        }
        if (slotIdLong <= 0) {
            loadFail(-9999, "");
            return;
        }
        // Building the scene and calling the SDK sit in one try, so any exception thrown there
        // also becomes loadFail(-9999) instead of escaping load.
        try {
            KsScene.Builder builder = new KsScene.Builder(slotIdLong);
            if (KSInit.getInstance().getPrivacyConfig() != null
                    && !KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                builder.setSensorType(-1);
            }
            KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), this);
        } catch (Exception e) {
            loadFail(-9999, "");
        }

    }

    @Override
    public void destroy() {
    }

    @Override
    public void init(String appId, String secret) {
        KSInit.getInstance().init(getActivity(), appId);
    }

    /**
     * Null until onInterstitialAdLoad succeeds; show, isValid and both bidding hooks read it.
     */
    public KsInterstitialAd interstitialAd;

    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
        if (list != null && list.size() > 0) {
            // Only the first ad in the list is kept; the listener is attached and the ECPM
            // recorded before loadSuccess, so show events and bid values are ready when the
            // framework is told the load worked.
            interstitialAd = list.get(0);
            interstitialAd.setAdInteractionListener(this);
            if (isSlotSupportBidding()) {
                setBiddingECPM(interstitialAd.getECPM());
            }
            loadSuccess();
        } else {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    /**
     * For this ad, exposure rather than playback start drives onShow; onVideoPlayStart and
     * onPageDismiss are left empty, and only onAdClosed signals onClose.
     */
    @Override
    public void onAdShow() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onAdClosed() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (getVideoAdCallback() != null) {
            // Uses the same format as the full-screen loader, e.g. code 3 and extra 7 give
            // "type:kscode:3;message:7".
            getVideoAdCallback().onShowError(-5100,
                    "type:" + getType() + "code:" + code + ";message:" + extra);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onSkippedAd() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void biddingSuccess(int price, int highestLossPrice) {
        super.biddingSuccess(price, highestLossPrice);
        // The SDK ad learns the price only if one was loaded; the superclass records the result
        // regardless.
        if (interstitialAd != null) {
            interstitialAd.setBidEcpm(price);
        }
    }

    @Override
    public void biddingFail(int winPrice, int highestPrice, int lossReason) {
        super.biddingFail(winPrice, highestPrice, lossReason);
        if (interstitialAd != null) {
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = winPrice;
            // Only the winning price goes into the reason. highestPrice and lossReason reach only the
            // superclass.
            interstitialAd.reportAdExposureFailed(2, reason);
        }
    }
}
