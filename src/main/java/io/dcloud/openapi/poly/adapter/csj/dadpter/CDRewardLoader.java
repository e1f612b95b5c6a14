/*
 * Bridges a mediation custom reward-video slot to a DCloud ad loader. load hands the slot to
 * CDAdapterHelper, whose callback feeds onLoadSuccess or onLoadFail. On success the first returned
 * loader is kept in adLoader, and this object becomes its video callback. Later playback events
 * (show, click, end, skip, close, reward, show error) then arrive here and are passed on as the
 * matching mediation call* notifications. showAd and receiveBidResult both read adLoader, so they
 * rely on a load having succeeded first.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CDRewardLoader extends MediationCustomRewardVideoLoader implements IToggle.CADLoadListener, AOLLoader.RewVAOLInteractionListener {


    /**
     * Set only in onLoadSuccess. It stays null after a failed load, and showAd turns that into a
     * reward-video error.
     */
    public DCBaseAOLLoader adLoader;


    @Override
    public void showAd(Activity activity) {
        if (adLoader != null) {
            adLoader.show(activity);
        } else {
            // Without a loaded ad the mediation layer still gets an error callback instead of
            // waiting for a show.
            callRewardVideoError();
        }
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // Both outcomes go through this class's own listener methods, so every load result takes
        // one success path and one failure path.
        CDAdapterHelper.load(adSlot, this, new CDAdapterHelper.LoadCallback() {
            @Override
            public void onSuccess(List<DCBaseAOL> list) {
                onLoadSuccess(list);
            }

            @Override
            public void onFail(int code, String message) {
                onLoadFail(code, message);
            }
        });

    }


    @Override
    public void onShow() {
        callRewardVideoAdShow();
    }

    @Override
    public void onClick() {
        callRewardVideoAdClick();
    }

    @Override
    public void onPaidGet(long cent, String currencyType, int precision) {
    }

    @Override
    public void onVideoPlayEnd() {
        //观看完成了激励视频
        callRewardVideoComplete();
    }

    @Override
    public void onSkip() {
        callRewardVideoSkippedVideo();
    }

    @Override
    public void onClose() {
        callRewardVideoAdClosed();
    }

    @Override
    public void onShowError(int code, String message) {
        //show展示时出现错误
        callRewardVideoError();

    }

    @Override
    public void onLoadSuccess(List<? extends DCBaseAOL> list) {
        try {
            // Only the first entry is used. An empty list, a null list or an entry that is not a
            // DCBaseAOLLoader throws here and lands in the catch, which reports code -5005.
            adLoader = (DCBaseAOLLoader) list.get(0);
            adLoader.setVideoAdCallback(this);
            HashMap<String, Object> mediaExtraInfo = new HashMap<>();
            // Exposes the underlying loader to the mediation side under the key dc_video_adn.
            mediaExtraInfo.put("dc_video_adn", adLoader);
            this.setMediaExtraInfo(mediaExtraInfo);
            // Bidding type 1 reports a price. A negative eCPM is clamped, so -1 is reported as 0.
            if (getBiddingType() == 1) {
                int biddingECPM = adLoader.getBiddingECPM();
                if (biddingECPM < 0) biddingECPM = 0;
                callLoadSuccess(biddingECPM);
            } else {
                callLoadSuccess();
            }
        } catch (Exception e) {
            onLoadFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
        }
    }

    @Override
    public void onLoadFail(int code, String message) {
        callLoadFail(code, message);
    }

    @Override
    public void receiveBidResult(boolean win, double winPrice, int lossReason, Map<String, Object> adm) {
        super.receiveBidResult(win, winPrice, lossReason, adm);
        // Runs after the superclass has handled the result. adLoader may still be null here if
        // loading failed.
        CDAdapterHelper.handleBidResult(adLoader, win, winPrice, lossReason);
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Readiness is not checked against adLoader, so the ad is always reported as ready.
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    @Override
    public void onReward(JSONObject jsonObject) {
        final boolean rewardValid;
        // A missing isValid key, or a value optBoolean cannot read as a boolean, counts as a valid
        // reward.
        if (jsonObject.has("isValid")) {
            rewardValid = jsonObject.optBoolean("isValid", true);
        } else {
            rewardValid = true;
        }
        // Only validity comes from the payload. Amount, name and custom data are fixed at 0, an
        // empty string and an empty map.
        MediationRewardItem mediationRewardItem = new MediationRewardItem() {
            @Override
            public boolean rewardVerify() {
                //校验是否有效
                return rewardValid;
            }

            @Override
            public float getAmount() {
                //奖励的数量
                return 0;
            }

            @Override
            public String getRewardName() {
                //奖励名称
                return "";
            }

            @Override
            public Map<String, Object> getCustomData() {
                //自定义返回的内容
                return Collections.emptyMap();
            }
        };
        callRewardVideoRewardVerify(mediationRewardItem);
    }


}
