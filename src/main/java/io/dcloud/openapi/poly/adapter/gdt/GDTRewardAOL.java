/*
 * Loads and shows GDT rewarded video ads for one slot. load waits for the SDK to start, attaches
 * server-side verification options only when the slot has a user id or extra data, and then
 * requests the ad. Success is reported from onVideoCached, with the ECPM for bidding slots, rather
 * than from onADLoad. show applies the price stored by biddingSuccess before showing. onError
 * tells a show-time error from a load failure by the ad status. Reward, click, playback-end and
 * close events go to the video callback when one is set.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GDTRewardAOL extends DCBaseAOLLoader implements RewardVideoADListener {
    public RewardVideoAD rewardVideoAD;
    /**
     * Winning price stored by biddingSuccess, 0 until then; it is passed to setBidECPM in show
     * only for bidding slots.
     */
    public int bidECPM = 0;

    public GDTRewardAOL(DCloudAOLSlot aolSlot, Activity context) {
        super(aolSlot, context);
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public void show(Activity activity) {
        // A null activity reports -5014 and an invalid or missing ad reports -5008, each only if a
        // video callback is set.
        if (activity!=null){
            if (isValid()){
                if (isSlotSupportBidding()) {
                    rewardVideoAD.setBidECPM(bidECPM);
                }
                rewardVideoAD.showAD(activity);
            }else {
                if (getVideoAdCallback()!=null){
                    getVideoAdCallback().onShowError(-5008,AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        }else{
            if (getVideoAdCallback()!=null){
                getVideoAdCallback().onShowError(-5014,AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }

    @Override
    public boolean isValid() {
        return rewardVideoAD!=null&&rewardVideoAD.isValid();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void load(Map<String, Object> params) {
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                // The builder stays null when both the user id and the extra data are empty, so no
                // verification options are sent. A user id "u1" with empty extra sets only the
                // user id.
                ServerSideVerificationOptions.Builder builder = null;
                if (!TextUtils.isEmpty(getSlot().getUserId())){
                    builder = new ServerSideVerificationOptions.Builder();
                    builder.setUserId(getSlot().getUserId());
                }
                if (!TextUtils.isEmpty(getSlot().getExtra())){
                    if (builder == null) {
                        builder = new ServerSideVerificationOptions.Builder();
                    }
                    builder.setCustomData(getSlot().getExtra());
                }
                // A new ad object replaces the field on every load, after the options are
                // prepared.
                rewardVideoAD = new RewardVideoAD(getActivity(), getSlotId(), GDTRewardAOL.this);
                if (builder!=null) {
                    rewardVideoAD.setServerSideVerificationOptions(builder.build());
                }
                rewardVideoAD.loadAD();
            }

            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }
        });
    }

    @Override
    public void init(String appId, String channelId) {
        GDTInit.getInstance().init(getActivity(), appId);
    }


    @Override
    public void onADLoad() {

    }

    /**
     * Success waits for the video to be cached, so show is only expected to work after this point.
     * The ECPM is set before loadSuccess for bidding slots.
     */
    @Override
    public void onVideoCached() {
        if (rewardVideoAD != null && isSlotSupportBidding()) {
            setBiddingECPM(rewardVideoAD.getECPM());
        }
        loadSuccess();
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The instanceof test also fails for a null callback, so the reward is forwarded only to
        // listeners that implement the reward interface.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener){
            JSONObject data = new JSONObject();
            try {
                // The payload holds only the provider field; the SDK's reward map is not
                // forwarded.
                data.put("provider","china");
            } catch (JSONException e) {
            }
            ((AOLLoader.RewVAOLInteractionListener)getVideoAdCallback()).onReward(data);
        }
    }

    @Override
    public void onADClick() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onADClose() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        int adStatus = getAdStatus();
        // status 1: the ad is already being shown, so report a show error instead of a load failure
        if (adStatus == 1) {
            if (getVideoAdCallback()!=null){
                getVideoAdCallback().onShowError(-5100,"type:"+getType() + ";code:" + adError.getErrorCode() + ";message:" + adError.getErrorMsg());
            }
        } else{
            loadFail(adError.getErrorCode(),adError.getErrorMsg());
        }

    }

    @Override
    public void biddingSuccess(int competitiveBid, int highestLossPrice) {
        // The base bookkeeping runs even when no ad object exists yet.
        super.biddingSuccess(competitiveBid, highestLossPrice);
        if (rewardVideoAD!=null){
            bidECPM = competitiveBid;
            Map<String, Object> map = new HashMap<>();
            map.put("expectCostPrice", competitiveBid);
            map.put("highestLossPrice", highestLossPrice);
            rewardVideoAD.sendWinNotification(map);
        }
    }

    @Override
    public void biddingFail(int competitiveBid, int highestPrice, int reason) {
        super.biddingFail(competitiveBid, highestPrice, reason);
        if (rewardVideoAD != null) {
            // Reason 2 maps to loss reason 1 and every other reason to 10001, for example reason 0
            // gives 10001; adnId is always sent as 2.
            int loseReason = reason == 2 ? 1 : 10001;
            Map<String, Object> map = new HashMap<>();
            map.put("winPrice", competitiveBid);
            map.put("lossReason", loseReason);
            map.put("adnId", 2);
            rewardVideoAD.sendLossNotification(map);
        }
    }

}
