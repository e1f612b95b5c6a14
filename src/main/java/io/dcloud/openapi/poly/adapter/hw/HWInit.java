/*
 * Holds one lazily created shared instance that starts the ads SDK at most once, guarded by the
 * initialized flag. Each setter reads the SDK's current global request options, changes one field
 * and writes them back, so the personalization and child protection settings keep each other.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.content.Context;

import com.huawei.hms.ads.HwAds;

import io.dcloud.openapi.core.DCloudAOLManager.PrivacyConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class HWInit {
	public static HWInit instance;

	public static HWInit getInstance() {
		if (instance == null) {
			synchronized (HWInit.class) {
				if (instance == null) {
					instance = new HWInit();
				}
			}
		}

		return instance;
	}

	public final AtomicBoolean initialized = new AtomicBoolean(false);

	public void init(Context context) {
		if (!initialized.get()) {
			initialized.set(true);
			HwAds.init(context);
		}
	}

	public void setPersonalAd(boolean personalAd) {
		// true maps to setNonPersonalizedAd(0) and false to setNonPersonalizedAd(1).
		HwAds.setRequestOptions(
				  HwAds.getRequestOptions().toBuilder().setNonPersonalizedAd(personalAd ? 0 : 1).build());
	}

	public void setCustomPermission(PrivacyConfig privacyConfig) {
		if (privacyConfig == null) {
			return;
		}
		// isAdult() true sets child protection tag 0, false sets 1.
		HwAds.setRequestOptions(
				  HwAds.getRequestOptions().toBuilder().setTagForChildProtection(privacyConfig.isAdult() ? 0 : 1).build());
	}
}
