/*
 * Loads one native feed ad by creating an HwFeedAOLEntry, registering itself as that entry's
 * StatusListener and starting the entry's load. The entry's success or failure comes back through
 * onSuccess or onFail and becomes the base class's loadSuccess or loadFail.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.app.Activity;

import com.huawei.hms.ads.AdSize;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import java.util.ArrayList;
import java.util.Map;

// 功能描述 华为广告

 class HWFlowAOLLoader extends DCBaseAOLLoader implements HwFeedAOLEntry.StatusListener {
	/**
	 * Replaced on every load call, and onSuccess reports whichever entry this field holds at that
	 * moment.
	 */
	public HwFeedAOLEntry feedAd;

	public HWFlowAOLLoader(DCloudAOLSlot slot, Activity activity) {
		super(slot, activity);
	}

	@Override
	public String getType() {
		return "hw";
	}

	@Override
	public void load(Map<String, Object> ext) {
		// Asks for multiple images and a custom dislike option, and sets video to start muted and
		// to request full screen on click.
		NativeAdConfiguration config =
				  new NativeAdConfiguration.Builder().setAdSize(new AdSize(-1, -2))
							 .setRequestMultiImages(true).setRequestCustomDislikeThisAd(true).setVideoConfiguration(
									 new VideoConfiguration.Builder().setStartMuted(true)
												.setClickToFullScreenRequested(true)
												.build()).build();

		feedAd = new HwFeedAOLEntry(getSlot(), getActivity());
		// Set before load starts, because the entry drops its result when no listener is attached.
		feedAd.setStatusListener(this);
		feedAd.load(getActivity(), getSlotId(), config);
	}

	@Override
	public void init(String appId, String config) {
		HWInit.getInstance().init(getActivity());
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onSuccess() {
		// A successful load always yields a list of exactly one entry.
		ArrayList<DCBaseAOL> list = new ArrayList<>();
		list.add(feedAd);
		loadSuccess(list);
	}

	@Override
	public void onFail(int code) {
		loadFail(code, "");
	}
}
