/*
 * Wraps an SDK InterstitialAd. load creates a fresh ad and attaches a listener that turns load
 * results into loadSuccess or loadFail, and open, click and close into video callback calls. Then
 * it starts loading. show displays the ad only once isValid says it has loaded.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.app.Activity;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.Map;

class HWInterstitialAOL extends DCBaseAOLLoader {
	public InterstitialAd interstitialAd;

	public HWInterstitialAOL(DCloudAOLSlot slot, Activity activity) {
		super(slot, activity);
	}

	// 加载
	@Override
	public void load(Map<String, Object> map) {
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdId(getSlotId());
		// The listener is attached before loadAd so no early event is missed; open, click and
		// close are dropped silently when no video callback is set.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				loadSuccess();
			}

			@Override
			public void onAdFailed(int code) {
				loadFail(code, "");
			}

			@Override
			public void onAdOpened() {
				if(getVideoAdCallback()==null){
					return;
				}
				getVideoAdCallback().onShow();
			}

			@Override
			public void onAdClicked() {
				if(getVideoAdCallback()==null){
					return;
				}
				getVideoAdCallback().onClick();
			}

			@Override
			public void onAdLeave() {
			}

			@Override
			public void onAdClosed() {
				if(getVideoAdCallback()==null){
					return;
				}
				getVideoAdCallback().onClose();
			}

			@Override
			public void onAdImpression() {
			}

		});

		startLoadTime();
		interstitialAd.loadAd(new AdParam.Builder().build());
	}

	// 展示
	@Override
	public void show(Activity activity) {
		// A null activity reports -5014 and an ad that has not loaded reports -5008, each with its
		// message from AOLErrorUtil; with no callback set, nothing is reported.
		if(activity == null) {
			if (getVideoAdCallback() == null) {
				return;
			}
			getVideoAdCallback().onShowError(-5014,AOLErrorUtil.getErrorMsg(-5014));
			return;
		}

		if (isValid()) {
			interstitialAd.show(activity);
		} else {
			if (getVideoAdCallback() == null) {
				return;
			}
			getVideoAdCallback().onShowError(-5008,AOLErrorUtil.getErrorMsg(-5008));
		}
	}

	// 是否有效
	@Override
	public boolean isValid() {
		// False until load has run and the SDK reports the ad as loaded.
		return null != interstitialAd && interstitialAd.isLoaded();
	}

	@Override
	public void destroy() {

	}

	@Override
	public String getType() {
		return "hw";
	}

	@Override
	public void init(String appId, String config) {
		HWInit.getInstance().init(getActivity());
	}
}
