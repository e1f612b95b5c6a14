/*
 * Loads an SDK SplashView and shows it at full size in a container the caller provides. load
 * starts the request and posts this object's run() to the main handler as a 3-second timer. The
 * load listener and run() each report only while getAdStatus() is -1, and a load result removes
 * the pending timer. showIn registers for app-wide activity lifecycle events so the splash pauses
 * and resumes with its activity and closes when the user comes back after a click.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.Map;

public class HWSplashAOL extends DCBaseAOLLoader implements Application.ActivityLifecycleCallbacks, Runnable {
	/**
	 * 点击事件
	 */
	public boolean clicked = false;
	public SplashView splashView;


	public HWSplashAOL(DCloudAOLSlot slot, Activity activity) {
		super(slot, activity);
	}

	// 加载
	@Override
	public void load(Map<String, Object> map) {
		// Reset on every load so a click on an earlier splash cannot make onActivityStarted close
		// this one.
		clicked = false;
		splashView = new SplashView(getActivity());
		splashView.setAudioFocusType(1);
		splashView.setAdDisplayListener(new SplashAdDisplayListener() {
			@Override
			public void onAdShowed() {

			}

			@Override
			public void onAdClick() {
				// Set even when no callback is attached; onActivityStarted reads it to tell a
				// return from the ad apart from an ordinary restart.
				clicked = true;
				if (getVideoAdCallback() == null) {
					return;
				}
				getVideoAdCallback().onClick();
			}
		});

		splashView.load(getSlotId(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, new AdParam.Builder().build(),
				  new SplashView.SplashAdLoadListener() {

					  @Override
					  public void onAdFailedToLoad(int errorCode) {
						  if (getAdStatus() == -1) {
							  loadFail(errorCode, "");
						  }

						  // Removing this Runnable stops run() from reporting a timeout after a
						  // load result has already arrived.
						  MainHandlerUtil.getMainHandler().removeCallbacks(HWSplashAOL.this);
					  }

					  @Override
					  public void onAdLoaded() {
						  if (getAdStatus() == -1) {
							  loadSuccess();
						  }

						  MainHandlerUtil.getMainHandler().removeCallbacks(HWSplashAOL.this);
					  }

					  @Override
					  public void onAdDismissed() {
						  // Lifecycle tracking ends here when the SDK dismisses the splash, before
						  // onClose is sent.
						  getActivity().getApplication().unregisterActivityLifecycleCallbacks(HWSplashAOL.this);
						  if (getVideoAdCallback() == null) {
							  return;
						  }
						  getVideoAdCallback().onClose();
					  }
				  });

		// fail the load if no result arrives within 3 seconds
		MainHandlerUtil.getMainHandler().postDelayed(this, 3000);
	}

	//显示
	@Override
	public void showIn(ViewGroup container) {
		if (container == null) {
			if (getVideoAdCallback() == null) {
				return;
			}
			getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
			return;
		}
		if (isValid()) {
			// Registered only when a loaded splash is about to be shown, so lifecycle events are
			// tracked only for a shown splash.
			getActivity().getApplication().registerActivityLifecycleCallbacks(this);
			// Android views must be changed on the main thread, so a call from another thread
			// posts addView and onShow to the main handler.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				MainHandlerUtil.getMainHandler().post(() -> {
					container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							  ViewGroup.LayoutParams.MATCH_PARENT));
					if (getVideoAdCallback() == null) {
						return;
					}
					getVideoAdCallback().onShow();
				});
			} else {
				container.addView(splashView,
						  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									 ViewGroup.LayoutParams.MATCH_PARENT));
				if (getVideoAdCallback() == null) {
					return;
				}
				getVideoAdCallback().onShow();
			}
		} else {
			if (getVideoAdCallback() == null) {
				return;
			}
			getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
		}
	}

	// 是否有效
	@Override
	public boolean isValid() {
		return null != splashView && splashView.isLoaded();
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

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Lifecycle callbacks arrive for every activity of the app, so only the splash's own
		// activity is handled.
		if (activity.equals(getActivity())) {
			// After a click the user has gone to the ad; when the activity starts again, the
			// splash counts as finished, tracking stops and onClose is reported.
			if (splashView != null && clicked) {
				if (getVideoAdCallback() == null) {
					return;
				}

				getActivity().getApplication().unregisterActivityLifecycleCallbacks(this);
				getVideoAdCallback().onClose();
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity.equals(getActivity())) {
			if (splashView != null) {
				splashView.resumeView();
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity.equals(getActivity())) {
			if (splashView != null) {
				splashView.pauseView();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void run() {
		// Runs 3 seconds after load unless a load result removed it, and reports code -1 with the
		// text "timeout".
		if (getAdStatus() == -1) {
			loadFail(-1, "timeout");
		}
	}

}
