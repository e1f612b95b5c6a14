/*
 * Loads and shows one rewarded video ad and passes its events to the host's video ad callback.
 * load configures the ad, registers this object as the listener and sends the request. Success is
 * reported only from onVideoDownloadSuccess, after the video has cached. Reward verification is
 * turned into a small JSON result, and bidding outcomes go back to the same rewardVideoAd
 * instance.
 */
package io.dcloud.openapi.poly.adapter.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class BDRewardAOL extends DCBaseAOLLoader implements RewardVideoAd.RewardVideoAdListener {

    public BDRewardAOL(DCloudAOLSlot dCloudAOLSlot, Activity activity) {
        super(dCloudAOLSlot, activity);
    }

    /**
     * Each load call replaces this field. It stays null before the first load, which makes isValid
     * false and skips the bidding calls.
     */
    public RewardVideoAd rewardVideoAd;

    @Override
    public final void load(Map<String, Object> map) {
        rewardVideoAd = new RewardVideoAd(getActivity(), getSlotId(), this);
        // 设置App下载确认策略
        rewardVideoAd.setDownloadAppConfirmPolicy(1);
        rewardVideoAd.setShowDialogOnSkip(true);// 跳过弹出二次确认弹窗
        // The user id and extra info are forwarded only when non-empty, so a null or blank slot
        // value leaves the matching setter uncalled.
        if (!TextUtils.isEmpty(getSlot().getUserId())){
            rewardVideoAd.setUserId(getSlot().getUserId());
        }
        if (!TextUtils.isEmpty(getSlot().getExtra())){
            rewardVideoAd.setExtraInfo(getSlot().getExtra());
        }
        rewardVideoAd.load();//拉取激励视频广告

    }

    @Override
    public final void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public final void show(Activity activity) {

        // A null activity reports -5014, and a non-null activity whose ad is not ready reports
        // -5008. The activity only serves as this guard and is not passed to the SDK show call.
        if (activity != null) {
            if (this.isValid()) {
                // show is queued on the main handler, so playback starts asynchronously on the UI
                // thread.
                MainHandlerUtil.getMainHandler().post(() -> {
                    rewardVideoAd.show();// 在有效期内显示广告
                });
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
    public final boolean isValid() {
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public final String getType() {
        return "bd";
    }

    @Override
    public final void destroy() {

    }

    // ================================ 广告加载的接口回调 ================================//

    /**
     * @desc 广告加载成功
     */
    @Override
    public void onAdLoaded() {
    }

    /**
     * @desc 视频缓存成功
     */

    @Override
    public void onVideoDownloadSuccess() {
        // The price is read only when the slot bids. A float parse is tried first, then an integer
        // parse, and the value is truncated, so "42.9" gives 42 while an empty level keeps -1.
        if (rewardVideoAd!=null&&isSlotSupportBidding()){
            float ecpm = -1;
            String ecpmLevel = rewardVideoAd.getECPMLevel();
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

    /**
     * @desc 视频缓存失败
     */
    @Override
    public void onVideoDownloadFailed() {
        loadFail(-1, "缓存物料失败");
    }

    /**
     * @desc 视频播放完成
     */
    @Override
    public void playCompletion() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    /**
     * @desc 广告展现
     */
    @Override
    public void onAdShow() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    /**
     * @desc 广告点击
     */
    @Override
    public void onAdClick() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    /**
     * @desc 关闭按钮点击
     */
    @Override
    public void onAdClose(float playScale) {
        // 用户关闭了播放
        if (getVideoAdCallback() != null) {
            // Close is forwarded however much of the video was played, because playScale is not
            // used.
            getVideoAdCallback().onClose();
        }
    }

    /**
     * 用户点击跳过视频
     */
    @Override
    public void onAdSkip(float playScale) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    /**
     * @desc 激励验证回调
     */
    @Override
    public void onRewardVerify(boolean rewardVerify) {
        // The reward is delivered only when the callback implements the reward listener interface;
        // other callbacks get nothing. The JSON carries provider "china" and isValid set to the
        // SDK flag, for example {"provider":"china","isValid":true}.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("provider", "china");
                jsonObject.put("isValid", rewardVerify);

            } catch (JSONException e) {
            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(jsonObject);
        }
    }

    /**
     * @desc 广告错误
     */
    @Override
    public void onAdFailed(String msg) {
        // The SDK gives only a message here, so every error fails the load with code -1.
        loadFail(-1, msg);
    }

    @Override
    public final void biddingSuccess(int winPrice, int highestLossPrice) {
        super.biddingSuccess(winPrice, highestLossPrice);
        if (rewardVideoAd != null) {
            // highestLossPrice is passed on as a decimal string, so 88 becomes "88".
            rewardVideoAd.biddingSuccess(String.valueOf(highestLossPrice));
        }
    }

    @Override
    public final void biddingFail(int winPrice, int highestPrice, int loseReason) {
        super.biddingFail(winPrice, highestPrice, loseReason);
        if (rewardVideoAd != null) {
            String reason = null;
            // The mapping matches the other formats: 2 becomes "203", 1 becomes "100", and every
            // other value becomes "900".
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
            rewardVideoAd.biddingFail(reason);
        }
    }
}
