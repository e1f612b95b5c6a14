/*
 * Holds one native feed ad for HWFlowAOLLoader. load starts an SDK NativeAdLoader with this object
 * as the loaded listener, and the result goes out through StatusListener. render then builds a
 * view from the stored ad via NativeViewFactory, and getExpressAdView hands that view out. A view
 * can have only one parent, so both refuse a view that is already attached.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.util.MainHandlerUtil;

class HwFeedAOLEntry extends DCBaseAOL implements NativeAd.NativeAdLoadedListener, DislikeAdListener {
	public NativeAd nativeAd;
	public StatusListener statusListener;
	public View adView;
	/**
	 * Saved by load and used by render to build the view, so load must run before render.
	 */
	public Activity activity;

	public interface StatusListener{
		void onSuccess();

		void onFail(int code);
	}

	public HwFeedAOLEntry(DCloudAOLSlot adslot, Activity activity) {
		super(adslot, activity);
	}

	public String getType() {
		return "hw";
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public void render() {
		// An attached view cannot be added again, so this reports both render failure and a show
		// error and keeps the existing view.
		if(adView != null && adView.getParent() != null){
			if(null != getFeedAdCallback()){
				getFeedAdCallback().onRenderFail();
				getFeedAdCallback().onShowError();
			}
			return;
		}

		if(nativeAd != null){
			adView = NativeViewFactory.createNativeView(nativeAd, activity, this);
			if (adView == null) {
				if (getFeedAdCallback() != null) {
					getFeedAdCallback().onRenderFail();
				}
			} else {
				if (getFeedAdCallback() != null) {
					// Success is posted to the main handler, while each failure path reports
					// directly on the calling thread.
					MainHandlerUtil.getMainHandler().post(() -> {
						getFeedAdCallback().onRenderSuccess();
					});
				}
			}
		}else{
			if (getFeedAdCallback() != null) {
				getFeedAdCallback().onRenderFail();
			}
		}
	}

	@Override
	public View getExpressAdView(Activity activity) {
		// The activity argument is not used, and the returned view is null if render never built
		// one.
		if(adView!= null && adView.getParent() != null){
			if(null != getFeedAdCallback()){
				getFeedAdCallback().onShowError();
			}
			return null;
		}
		return adView;
	}

	@Override
	public void destroy() {

	}

	public void load(Activity activity, String codeId, final NativeAdConfiguration config) {
		this.activity = activity;
		NativeAdLoader.Builder builder  =  new NativeAdLoader.Builder(activity,codeId );
		// Only failure goes to statusListener here; success arrives through onNativeAdLoaded.
		builder.setNativeAdLoadedListener(this).setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailed(int errorCode) {
				if(statusListener != null){
					statusListener.onFail(errorCode);
				}
			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdClicked() {
				if(null != getFeedAdCallback()){
					getFeedAdCallback().onClicked();
				}
			}

			@Override
			public void onAdImpression() {
				if(null != getFeedAdCallback()){
					getFeedAdCallback().onShow();
				}
			}

			@Override
			public void onAdLeave() {

			}

			@Override
			public void onAdClosed() {

			}
		}).setNativeAdOptions(config);

		builder.build().loadAd(new AdParam.Builder().build());
	}

	public void setStatusListener(StatusListener statusListener){
		this.statusListener = statusListener;
	}

	@Override
	public void onNativeAdLoaded(NativeAd nativeAd) {
		// The ad is stored before the listener is told, so render can use it as soon as onSuccess
		// runs.
		this.nativeAd = nativeAd;
		if(statusListener != null){
			statusListener.onSuccess();
		}
	}

	@Override
	public void onAdDisliked() {
		// The view is detached from its parent before onClosed is sent with an empty reason.
		if(adView != null && adView.getParent() != null){
			((ViewGroup)adView.getParent()).removeView(adView);
		}
		if (getFeedAdCallback() != null) {
			getFeedAdCallback().onClosed("");
		}
	}
}
