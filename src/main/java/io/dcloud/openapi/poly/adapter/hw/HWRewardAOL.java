/*
 * Loads and shows an SDK RewardAd and is itself the ad's RewardAdListener, so SDK events become
 * framework calls here. Loaded and failed become loadSuccess and loadFail; opened, completed and
 * closed become onShow, onVideoPlayEnd and onClose; a reward becomes onReward. show works only
 * after isValid confirms the ad has loaded.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader.RewVAOLInteractionListener;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HWRewardAOL extends DCBaseAOLLoader implements RewardAdListener {

	public RewardAd rewardAd;

	public HWRewardAOL(DCloudAOLSlot slot, Activity activity) {
		super(slot, activity);
	}

	//  加载
	public void load(Map<String, Object> map) {
		rewardAd = RewardAd.createRewardAdInstance(getActivity());
		// TextUtils.isEmpty treats null and "" alike, so the user id and the extra data are passed
		// on only when they hold text.
		if (!TextUtils.isEmpty(getSlot().getUserId())) {
			rewardAd.setUserId(getSlot().getUserId());
		}
		if (!TextUtils.isEmpty(getSlot().getExtra())) {
			rewardAd.setData(getSlot().getExtra());
		}

		// The listener is set before loadAd so the load result always reaches this object.
		rewardAd.setRewardAdListener(this);
		rewardAd.loadAd(getSlotId(), new AdParam.Builder().build());
	}

	@Override
	public void init(String appId, String config) {
		HWInit.getInstance().init(getActivity());
	}

	//  展示
	@Override
	public void show(Activity activity) {
		// A null activity reports -5014 and an ad that has not loaded reports -5008; with no
		// callback set, either case returns quietly.
		if(activity == null) {
			if (getVideoAdCallback() == null) {
				return;
			}
			getVideoAdCallback().onShowError(-5014,AOLErrorUtil.getErrorMsg(-5014));
			return;
		}

		if (isValid()) {
			rewardAd.show(activity);
		} else {
			if (getVideoAdCallback() == null) {
				return;
			}
			getVideoAdCallback().onShowError(-5008,AOLErrorUtil.getErrorMsg(-5008));

		}
	}

	//是否有效
	@Override
	public boolean isValid() {
		return null != rewardAd && rewardAd.isLoaded();
	}

	@Override
	public String getType() {
		return "hw";
	}

	@Override
	public void destroy() {
		if (rewardAd != null) {
			rewardAd.destroy();
		}
	}

	@Override
	public void onRewarded(Reward reward) {
		// Only a RewVAOLInteractionListener can receive rewards, so a plain callback or null skips
		// the reward; the payload is always {"provider":"china"}.
		if (getVideoAdCallback() instanceof RewVAOLInteractionListener) {
			JSONObject jsonObject = new JSONObject();

			// JSONObject.put declares JSONException, so the try is needed for the code to compile.
			try {
				jsonObject.put("provider", "china");
			} catch (JSONException e) {

			}

			((RewVAOLInteractionListener) getVideoAdCallback()).onReward(jsonObject);
		}
	}

	@Override
	public void onRewardAdClosed() {
		if (getVideoAdCallback() != null) {
			getVideoAdCallback().onClose();
		}
	}

	@Override
	public void onRewardAdFailedToLoad(int code) {
		loadFail(code, "");
	}

	@Override
	public void onRewardAdLoaded() {
		loadSuccess();
	}

	@Override
	public void onRewardAdOpened() {
		if (getVideoAdCallback() != null) {
			getVideoAdCallback().onShow();
		}
	}

	@Override
	public void onRewardAdStarted() {

	}

	@Override
	public void onRewardAdCompleted() {
		if (getVideoAdCallback() != null) {
			getVideoAdCallback().onVideoPlayEnd();
		}
	}

	@Override
	public void onRewardAdLeftApp() {

	}
}
