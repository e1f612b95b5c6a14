/*
 * Adapts the SDK's reward-video ad to the DCBaseAOLLoader contract. load builds a one-ad scene
 * from the numeric slot id and hands this object to the SDK load manager, which calls back into it
 * as load, interaction and retry-task listener. onRewardVideoAdLoad keeps the first ad in
 * rewardVideoAd and registers this object on it, after which show, isValid and the bidding reports
 * act on that ad. Playback events are forwarded to the slot's video callback, and reward
 * verification becomes a JSON reward payload. A retry-task notification caches adInfoData, which
 * the retry query and convert methods need; until one arrives, both report an error.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.manager.RewardRetryTaskManager;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.KSAdInfoData;
import com.kwad.sdk.api.model.KSAdRewardRetryTaskResult;

import io.dcloud.openapi.core.entry.DCRetryRewardEntry;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader.GetConvertResultListener;
import io.dcloud.openapi.core.interfaces.AOLLoader.RequestConvertResultListener;
import io.dcloud.openapi.core.interfaces.AOLLoader.RewVAOLInteractionListener;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSRewardAOL extends DCBaseAOLLoader implements KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener, KsRewardVideoAd.KSAdRewardRetryTaskListener {

    /**
     * Set only by onRewardVideoAdLoad from the first ad in the list, and null until a load
     * succeeds, so show, isValid and the bidding methods all check it first.
     */
    public KsRewardVideoAd rewardVideoAd;

    /**
     * Cached from the SDK's retry-task notification, and each new notification replaces the
     * previous one; while it is null, getRetryRewardResult and requestRetryRewardConvert report a
     * "no cached task" error without calling the SDK.
     */
    public KSAdInfoData adInfoData;

    @Override
    public String getType() {
        return "ks";
    }

    public KSRewardAOL(DCloudAOLSlot dcloudAOLSlot, Activity activity) {
        super(dcloudAOLSlot, activity);
    }

    @Override
    public void destroy() {

    }

    /**
     * An empty slot id fails at once; an id that cannot be parsed leaves slotIdLong at 0, so "abc"
     * fails through the same check as "0" or "-5", while "123" goes on to build the request.
     */
    @Override
    public void load(Map<String, Object> map) {
        String slotId = getSlotId();
        if (TextUtils.isEmpty(slotId)) {
            loadFail(-9999, "");
            return;
        }
        long slotIdLong = 0;
        try {
            slotIdLong = Long.parseLong(slotId);
        } catch (Exception ignore) {

        }
        if (slotIdLong <= 0) {
            loadFail(-9999, "");
            return;
        }

        // adNum(1) asks for a single ad, matching onRewardVideoAdLoad, which keeps only element 0
        // of the returned list.
        KsScene.Builder builder = new KsScene.Builder(slotIdLong).adNum(1);
        if (KSInit.getInstance().getPrivacyConfig() != null) {
            // 请注意隐私合规要求，根据当地法规谨慎选择是否获取传感器信息。
            if (!KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                // Sensor type -1 is applied only when a privacy config exists and forbids sensors;
                // with no config the builder's default is left unchanged.
                builder.setSensorType(-1);
            }
        }
        // User id and extra string are added only when non-empty, and the map is attached only if
        // at least one was added, so the SDK never receives an empty extras map.
        HashMap<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(getSlot().getUserId())) {
            extras.put("thirdUserId", getSlot().getUserId());
        }
        if (!TextUtils.isEmpty(getSlot().getExtra())) {
            extras.put("extraData", getSlot().getExtra());
        }
        if (extras.size() > 0) {
            // 激励视频激励回调透传参数
            builder.rewardCallbackExtraData(extras);
        }
        // Only an exception thrown synchronously by the request becomes a load failure here;
        // otherwise the result comes back later through onError or onRewardVideoAdLoad.
        try {
            KsAdSDK.getLoadManager().loadRewardVideoAd(builder.build(), this);
        } catch (Exception ignore) {
            loadFail(-9999, "");
        }
    }

    /**
     * appKey is not used; only the activity and appId are passed to the shared KSInit instance.
     */
    public void init(String appId, String appKey) {
        KSInit.getInstance().init(getActivity(), appId);
    }

    /**
     * A null activity is checked first and reports -5014 even when no ad is loaded; with an
     * activity but no loaded or enabled ad it reports -5008. Only orientation 1 plays in portrait,
     * and any other value, including 0, requests landscape.
     */
    @Override
    public void show(Activity activity) {
        if (activity != null) {
            if (isValid()) {
                rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(getSlot().getOrientation() != 1).build());
            } else {
                if (getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }

    @Override
    public boolean isValid() {
        return rewardVideoAd != null && rewardVideoAd.isAdEnable();
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onRewardVideoResult(List<KsRewardVideoAd> list) {

    }

    /**
     * A null or empty list is treated as a failure. Both listeners are attached before
     * loadSuccess, so events fired after success reach this object, and the ECPM is recorded only
     * for slots that take part in bidding.
     */
    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        if (list != null && list.size() > 0) {
            rewardVideoAd = list.get(0);
            rewardVideoAd.setRewardAdInteractionListener(this);
            // 设置激励广告重试任务回调
            rewardVideoAd.setRewardAdRetryTaskCallback(this);
            if (isSlotSupportBidding()) {
                setBiddingECPM(rewardVideoAd.getECPM());
            }
            loadSuccess();
            return;
        }
        loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));

    }

    @Override
    public void onAdClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    /**
     * Dismissing the ad page is what the caller sees as onClose.
     */
    @Override
    public void onPageDismiss() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShowError(-5100, "type:" + getType() + ";code:" + code + ";message:" + extra);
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
            getVideoAdCallback().onShow();
        }
    }


    @Override
    public void onVideoSkipToEnd(long playDuration) {

    }

    /**
     * The reward reaches the caller only when the callback implements RewVAOLInteractionListener;
     * any other callback type gets no reward event. The payload holds the single key "provider".
     */
    @Override
    public void onRewardVerify() {
        if (getVideoAdCallback() instanceof RewVAOLInteractionListener) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("provider", "china");
            } catch (JSONException ignore) {
            }
            ((RewVAOLInteractionListener) getVideoAdCallback()).onReward(jsonObject);
        }
    }

    @Override
    public void onRewardVerify(Map<String, Object> map) {

    }

    @Override
    public void onRewardStepVerify(int taskType, int currentTaskStatus) {

    }

    @Override
    public void onExtraRewardVerify(int extraRewardType) {

    }

    @Override
    public void biddingSuccess(int ecpm, int highestLossEcpm) {
        super.biddingSuccess(ecpm, highestLossEcpm);
        if (rewardVideoAd != null) {
            rewardVideoAd.setBidEcpm(ecpm, highestLossEcpm);
        }
    }

    @Override
    public void biddingFail(int winEcpm, int higherEcpm, int lossReason) {
        // The SDK is told about the loss with the winning price only; higherEcpm and
        // lossReason go only to the base class.
        super.biddingFail(winEcpm, higherEcpm, lossReason);
        if (rewardVideoAd != null) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            //赢得此次竞价胜利的广告主出价
            adExposureFailedReason.winEcpm = winEcpm;
            rewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
    }

    @Override
    public void onAdRewardRetryTaskNotify(KSAdInfoData adInfoData) {
        this.adInfoData = adInfoData;
    }

    @Override
    public void getRetryRewardResult(GetConvertResultListener callback) {
        if (adInfoData == null) {
            if (callback != null) {
                callback.onError(-5100, "type:" + getType() + ";code:-1;message:暂无缓存任务");
            }
            return;
        }
        // 查询结果
        RewardRetryTaskManager.Builder.build().setRetryRewardResultListener(Collections.singletonList(adInfoData), new RewardRetryTaskManager.RetryRewardResultListener() {
            @Override
            public void onSuccess(List<KSAdRewardRetryTaskResult> list) {
                if (list.size() > 0) {
                    KSAdRewardRetryTaskResult ksAdRewardRetryTaskResult = list.get(0);
                    if (callback != null) {
                        DCRetryRewardEntry rewardEntry = new DCRetryRewardEntry(ksAdRewardRetryTaskResult.ksAdInfoData.getProductName(),
                                ksAdRewardRetryTaskResult.ksAdInfoData.getAdSource(), ksAdRewardRetryTaskResult.ksAdInfoData.getAppIconUrl(), ksAdRewardRetryTaskResult.ksAdInfoData.getAppName(),
                                ksAdRewardRetryTaskResult.ksAdInfoData.getConvertType(), ksAdRewardRetryTaskResult.ksAdInfoData.getAdDescription(), ksAdRewardRetryTaskResult.ksAdInfoData.getInteractionType());
                        callback.onSuccess(rewardEntry, ksAdRewardRetryTaskResult.conversionStatus);
                    }
                } else if (callback != null) {
                    callback.onError(-5100, "type:" + getType() + ";code:-1;message:暂无缓存任务");
                }

            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(-5100, "type:" + getType() + ";code:" + code + ";message:" + message);
                }
            }
        });
    }

    @Override
    public void requestRetryRewardConvert(RequestConvertResultListener callback) {
        if (adInfoData == null) {
            if (callback != null) {
                callback.onError(-5100, "type:" + getType() + ";code:-1;message:暂无缓存任务");
            }
            return;
        }
        RewardRetryTaskManager.Builder.build().rewardAdRetryTaskUpdate(adInfoData, new RewardRetryTaskManager.RetryRewardConvertResultListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(-5100, "type:" + getType() + ";code:" + code + ";message:" + message);
                }
            }
        });
    }
}
