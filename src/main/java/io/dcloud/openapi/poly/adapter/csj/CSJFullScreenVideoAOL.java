/*
 * Loads and shows a full-screen video ad through the ad SDK and forwards its events to the slot's
 * video callback. load first waits for the shared CSJInit start-up. It then sends a one-ad request
 * whose results come back to this object, which acts as both load listener and interaction
 * listener. A successful load stores the ad, records a bidding price when the slot bids, and
 * reports loadSuccess. show, isValid and onAdShow all depend on that stored ad.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingResult;

import java.util.Map;

class CSJFullScreenVideoAOL extends DCBaseAOLLoader implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public String appId;
    public TTFullScreenVideoAd fullScreenAd;

    public CSJFullScreenVideoAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void show(final Activity activity) {
        // The show call is posted to the main handler, so it may run after show returns. With no
        // loaded ad, the callback gets error -5008 at once instead.
        if (fullScreenAd != null) {
            MainHandlerUtil.getMainHandler().post(() -> fullScreenAd.showFullScreenVideoAd(activity));
        } else {
            if(getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }

        }
    }

    @Override
    public boolean isValid() {
        if (fullScreenAd != null) {
            if ("csj".equals(getType())) {
                // For the "csj" type, the ad is valid only while its expiration stamp is more than
                // one second ahead of elapsedRealtime. For example, expiry 10000 with clock 8500
                // gives 9000 > 8500, which is true; at clock 9000 it is false. Other types stay
                // valid as long as an ad is held.
                return fullScreenAd.getExpirationTimestamp() - 1000 > SystemClock.elapsedRealtime();
            }else{
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void load(Map<String, Object> params) {
        // Loading starts only after the SDK reports init success; an init failure goes straight to
        // loadFail with the SDK's code and message.
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // A new native loader is made for each load. Any slot orientation other than 1,
                // such as 0, is sent as 2 in the request, and dc_adn is null when params is null.
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
                // orientation: 1 = portrait, 2 = landscape
                AdSlot adSlot = (new AdSlot.Builder()).setAdCount(1).setCodeId(getSlotId())
                        .setOrientation(getSlot().getOrientation() == 1 ? 1 : 2)
                        .setExpressViewAcceptedSize(500, 500)
                        .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("dc_adn", params == null ? null : params.get("dc_adn"))
                                .setExtraObject("show_adn_load_error_detail", true)
                                .setBidNotify(true)
                                .build())
                        .setSupportDeepLink(true)
                        .build();
                // The load timer starts just before the request, so the measured time leaves out
                // the SDK start-up above.
                startLoadTime();
                mTTAdNative.loadFullScreenVideoAd(adSlot, CSJFullScreenVideoAOL.this);
            }

            @Override
            public void fail(int code, String msg) {
                loadFail(code, msg);
            }
        });
    }

    @Override
    public void init(String appid, String appsign) {
        this.appId = appid;
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        if (ttFullScreenVideoAd != null) {
            // Only bidding slots read a price. It is kept only when positive and is cast to int,
            // so a result with ecpm 0 leaves the price as it was.
            if (isSlotSupportBidding()) {
                BiddingResult result = BiddingHelper.getBiddingResult(ttFullScreenVideoAd, getSlotId());
                if (result != null && result.ecpm > 0) {
                    setBiddingECPM((int) result.ecpm);
                }
            }
            // The ad is stored and its interaction listener set before loadSuccess, because
            // callers may call isValid or show as soon as success is reported.
            this.fullScreenAd = ttFullScreenVideoAd;
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
            loadSuccess();
        } else {
            // Reached when the SDK reports a load but passes no ad object.
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }

    @Override
    public void onAdShow() {
        // When the stored ad's media extras carry a "dc_video_adn" entry, it is cast to DCBaseAOL
        // and recorded as the sub ad before onShow fires.
        if (fullScreenAd.getMediaExtraInfo() != null && fullScreenAd.getMediaExtraInfo().containsKey("dc_video_adn")) {
            setSubAd((DCBaseAOL) fullScreenAd.getMediaExtraInfo().get("dc_video_adn"));
        }
        if(getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if(getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onAdClose() {
        if(getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onVideoComplete() {
        if(getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }

    }

    @Override
    public void onSkippedVideo() {
        if(getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }
}
