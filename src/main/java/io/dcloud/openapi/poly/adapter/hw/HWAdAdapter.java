/*
 * Picks one of four loader classes from a slot's numeric type. It sends SDK start, personalization
 * and privacy changes to the shared HWInit instance, so the adapter and every loader edit the same
 * global request options. init ignores its JSON config and only triggers the one-time SDK start.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.huawei.hms.ads.HwAds;

import io.dcloud.openapi.core.DCloudAOLManager.PrivacyConfig;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import org.json.JSONObject;

public class HWAdAdapter implements IAdAdapter {
	@Override
	public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot) {
		// slot types: 1 splash, 4 feed, 9 rewarded video, 15 interstitial
		switch (slot.getType()) {
			case 1:
				return new HWSplashAOL(slot, activity);
			case 9:
				return new HWRewardAOL(slot, activity);
			case 4:
				return new HWFlowAOLLoader(slot, activity);
			case 15:
				return new HWInterstitialAOL(slot, activity);
		}

		return null;
	}

	@Override
	public void setPersonalAd(boolean personalAd) {
		HWInit.getInstance().setPersonalAd(personalAd);
	}

	@Override
	public boolean isSupport() {
		// equalsIgnoreCase compares the whole ABI string, so only "x86" in any case is rejected;
		// "x86_64" or "arm64-v8a" returns true.
		if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
			return false;
		}
		return true;
	}

	@Override
	public String getSDKVersion() {
		return HwAds.getSDKVersion();
	}

	@Override
	public String getAdapterSDKVersion() {
		return BuildConfig.V;
	}

	@Override
	public void updatePrivacyConfig(PrivacyConfig privacyConfig) {
		HWInit.getInstance().setCustomPermission(privacyConfig);
	}

	@Override
	public void init(Context context, JSONObject config) {
		HWInit.getInstance().init(context);
	}
}
