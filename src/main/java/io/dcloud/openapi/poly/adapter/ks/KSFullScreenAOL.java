/*
 * Loads one full-screen video ad for a slot, keeps the first ad the SDK returns in fullScreenAd,
 * and later shows it and relays its playback events to the video ad callback. load must end in
 * loadSuccess before show can play anything, because show checks isValid first. The class is also
 * the SDK's interaction listener, registered on the ad at load time, and it forwards bidding
 * outcomes to the stored ad.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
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
 * 快手全屏视频广告
 */
public class KSFullScreenAOL extends DCBaseAOLLoader implements
        KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    public KSFullScreenAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void show(Activity activity) {
        // A missing or disabled ad reports onShowError(-5008) instead of showing; with no callback
        // set, the call does nothing.
        if (isValid()) {
            fullScreenAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder()
                    // 是否横屏播放，竖屏方向(1)以外均允许横屏
                    .showLandscape(getSlot().getOrientation() != 1)
                    .build());
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }

    @Override
    public boolean isValid() {
        // Validity needs the SDK's isAdEnable as well as a loaded ad, so show refuses an ad that
        // has become unusable after loading.
        return fullScreenAd != null && fullScreenAd.isAdEnable();
    }

    @Override
    public void load(Map<String, Object> extData) {
        String slotId = getSlotId();
        // An empty id fails at once; a non-numeric, zero or negative id leaves slotIdLong at or
        // below 0 and fails the next check, so "12x" and "0" both reach loadFail(-9999).
        if (TextUtils.isEmpty(slotId)) {
            loadFail(-9999, "");
            return;
        }

        long slotIdLong = 0;
        try {
            slotIdLong = Long.parseLong(slotId);
        } catch (Exception e) {
        }
        if (slotIdLong <= 0) {
            loadFail(-9999, "");
            return;
        }
        try {
            KsScene.Builder builder = new KsScene.Builder(slotIdLong);
            if (KSInit.getInstance().getPrivacyConfig() != null
                    && !KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                builder.setSensorType(-1);
            }
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(builder.build(), this);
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
     * Set only in onFullScreenVideoAdLoad and null until a load succeeds; the bidding hooks skip
     * their SDK calls while it is null.
     */
    public KsFullScreenVideoAd fullScreenAd;

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
        if (list != null && list.size() > 0) {
            // Only the first ad is kept even if the SDK returns several; the listener is
            // registered before loadSuccess, so callbacks are in place before anyone can show the
            // ad.
            fullScreenAd = list.get(0);
            fullScreenAd.setFullScreenVideoAdInteractionListener(this);
            if (isSlotSupportBidding()) {
                setBiddingECPM(fullScreenAd.getECPM());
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

    @Override
    public void onPageDismiss() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (getVideoAdCallback() != null) {
            // Type, code and extra are joined with no separator between type and code, e.g. code 3
            // and extra 7 give "type:kscode:3;message:7".
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + "code:" + code + ";message:" + extra);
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
        if (getVideoAdCallback() != null) {
            // Playback start is what raises the show event for this ad type.
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void biddingSuccess(int price, int highestLossPrice) {
        super.biddingSuccess(price, highestLossPrice);
        // The winning price reaches the SDK ad only if an ad was loaded; the superclass is always
        // informed first.
        if (fullScreenAd != null) {
            fullScreenAd.setBidEcpm(price);
        }
    }

    @Override
    public void biddingFail(int winPrice, int highestPrice, int lossReason) {
        super.biddingFail(winPrice, highestPrice, lossReason);
        if (fullScreenAd != null) {
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = winPrice;
            // Only the winning price goes into the reason. highestPrice and lossReason reach only the
            // superclass.
            fullScreenAd.reportAdExposureFailed(2, reason);
        }
    }
}
