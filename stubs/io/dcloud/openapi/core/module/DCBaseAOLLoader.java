// Stand-in for the ad core's base of a network loader: one request for one slot.
package io.dcloud.openapi.core.module;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host calls init, sets a load listener, then load. The loader ends its load with
 * loadSuccess() (the loader itself is the ad), loadSuccess(list) (feed entries) or loadFail.
 */
public abstract class DCBaseAOLLoader extends DCBaseAOL {
    /** -1 until the load settles, then 1 after loadSuccess and 0 after loadFail. */
    private int adStatus = -1;
    private long loadStartTime;
    private String errorMsg;
    private IToggle.CADLoadListener loadListener;
    private AOLLoader.VAOLInteractionListener videoAdCallback;

    public DCBaseAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    public abstract void init(String appId, String appKey);

    public abstract void load(Map<String, Object> extra);

    /** Shows a full-screen, interstitial or rewarded ad over the activity. */
    public void show(Activity activity) {
    }

    /** Shows a splash ad in the container. */
    public void showIn(ViewGroup container) {
    }

    public void setLoadListener(IToggle.CADLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadSuccess() {
        List<DCBaseAOL> ads = new ArrayList<>();
        ads.add(this);
        loadSuccess(ads);
    }

    public void loadSuccess(List<DCBaseAOL> ads) {
        adStatus = 1;
        if (loadListener != null) {
            loadListener.onLoadSuccess(ads);
        }
    }

    public void loadFail(int code, String msg) {
        adStatus = 0;
        errorMsg = msg;
        if (loadListener != null) {
            loadListener.onLoadFail(code, msg);
        }
    }

    public int getAdStatus() {
        return adStatus;
    }

    /** The message of the failed load, or null. */
    public String getErrorMsg() {
        return errorMsg;
    }

    public void startLoadTime() {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds from startLoadTime to now; 0 when the loader never started it. */
    public long getLoadTime() {
        return loadStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - loadStartTime;
    }

    public AOLLoader.VAOLInteractionListener getVideoAdCallback() {
        return videoAdCallback;
    }

    public void setVideoAdCallback(AOLLoader.VAOLInteractionListener videoAdCallback) {
        this.videoAdCallback = videoAdCallback;
    }

    /** The slot type code (1 splash, 4/5 feed, 7 full screen, 9 reward, 10 draw, 15 interstitial). */
    public int getAdType() {
        return getSlot().getType();
    }

    public int getIntersType() {
        return getSlot().getIntersType();
    }

    /** Networks that keep reward tasks for a later conversion override this. */
    public void getRetryRewardResult(AOLLoader.GetConvertResultListener listener) {
        if (listener != null) {
            listener.onError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }

    public void requestRetryRewardConvert(AOLLoader.RequestConvertResultListener listener) {
        if (listener != null) {
            listener.onError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }
}
