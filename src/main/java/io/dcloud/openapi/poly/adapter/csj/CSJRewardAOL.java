/*
 * Loads and shows a rewarded video ad through the ad SDK and relays its events, including the
 * reward, to the slot's video callback. load waits for the shared CSJInit start-up, then builds a
 * request that can carry the slot's extra data and user id. Results come back to this object as
 * load and interaction listener. After onRewardVideoAdLoad stores the ad, isValid and show use it,
 * and destroy drops it so isValid turns false.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CSJRewardAOL extends DCBaseAOLLoader implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    public TTRewardVideoAd rewardAd;
    public String appId;

    public CSJRewardAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void load(Map<String, Object> params) {
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
                // The mediation builder stays unbuilt until after the slot extra check, so the
                // extra can still be added before it is attached to the AdSlot.
                MediationAdSlot.Builder mediationAdSlot = new MediationAdSlot.Builder()
                        .setExtraObject("dc_adn", params == null ? null : params.get("dc_adn"))
                        .setExtraObject("show_adn_load_error_detail", true)
                        .setBidNotify(true);
                // orientation: 1 = portrait, 2 = landscape
                AdSlot.Builder builder = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setUserID("")
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(720, 1280)
                        .setOrientation(getSlot().getOrientation() == 1 ? 1 : 2);
                // A non-empty slot extra is sent twice: as the ad's media extra and as an extra
                // object on the mediation slot.
                if (!TextUtils.isEmpty(getSlot().getExtra())) {
                    builder.setMediaExtra(getSlot().getExtra());
                    mediationAdSlot.setExtraObject("gromoreExtra", getSlot().getExtra());
                }
                builder.setMediationAdSlot(mediationAdSlot.build());
                // The user id starts as an empty string and is replaced only when the slot has a
                // non-empty one.
                if (!TextUtils.isEmpty(getSlot().getUserId())) {
                    builder.setUserID(getSlot().getUserId());
                }
                AdSlot adSlot = builder.build();
                // The load timer starts just before the request, so the measured time leaves out
                // SDK start-up.
                startLoadTime();
                mTTAdNative.loadRewardVideoAd(adSlot, CSJRewardAOL.this);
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
    public void show(Activity activity) {
        // Checks run in order: a null activity gives -5014, then a missing or expired ad gives
        // -5008. Unlike the full-screen loader, the ad is shown on the caller's thread.
        if (activity != null) {
            if (isValid()) {
                rewardAd.showRewardVideoAd(activity);
            }else {
                if(getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        } else {
            if(getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }

    @Override
    public boolean isValid() {
        if (rewardAd != null) {
            if ("csj".equals(getType())) {
                // For the "csj" type, validity compares the expiration stamp directly with the
                // wall clock. For example, expiry 5000 is valid at now 4999 and not at 5000. Other
                // types stay valid while an ad is held.
                return rewardAd.getExpirationTimestamp() > System.currentTimeMillis();
            }else{
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Only bidding slots read a price. It is recorded only when positive and is cast to int.
        if (isSlotSupportBidding()) {
            BiddingResult result = BiddingHelper.getBiddingResult(ad, getSlotId());
            if (result != null && result.ecpm > 0) {
                setBiddingECPM((int) result.ecpm);
            }
        }
        // The ad is stored and its listener set before loadSuccess, so show and isValid work as
        // soon as success is reported.
        this.rewardAd = ad;
        ad.setRewardAdInteractionListener(this);
        loadSuccess();
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

    }

    @Override
    public void onAdShow() {
        // When the stored ad's media extras carry a "dc_video_adn" entry, it is recorded as the
        // sub ad before onShow fires.
        if (rewardAd.getMediaExtraInfo() != null && rewardAd.getMediaExtraInfo().containsKey("dc_video_adn")) {
            setSubAd((DCBaseAOL) rewardAd.getMediaExtraInfo().get("dc_video_adn"));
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
    public void onVideoError() {
        if(getVideoAdCallback() != null) {
            // A playback error is reported to the callback as a show error with code -5100.
            getVideoAdCallback().onShowError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        // The reward reaches only callbacks that implement the rewarded interface; others get
        // nothing. The payload is {"provider":"china","isValid":...} with the SDK's validity flag,
        // and rewardType and extraInfo are not forwarded.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("provider", "china");
                jsonObject.put("isValid", isRewardValid);
            } catch (JSONException e) {
            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(jsonObject);
        }
    }

    @Override
    public void onSkippedVideo() {
        if(getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void destroy() {
        // Dropping the reference makes isValid return false and show report -5008 until another
        // load succeeds.
        if (rewardAd != null) {
            rewardAd = null;
        }
    }
}
