/*
 * Makes many loaders share one SDK initialisation. Each caller queues its listener under the
 * pendingListeners lock. The first caller sets starting and calls the SDK, while later callers
 * return at once and wait in the queue. When the SDK answers, dispatch takes the queue, clears
 * starting and calls each listener outside the lock. setPersonalAd and setCustomPermission go
 * straight to the SDK and do not depend on init.
 */
package io.dcloud.openapi.poly.adapter.sgm;

import android.content.Context;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;

import io.dcloud.openapi.core.DCloudAOLManager;

import java.util.ArrayList;

/**
 * Process-wide start of the SDK. Every init call ends in exactly one success or failure callback:
 * at once when the SDK is already up, else when the one start in progress ends.
 */
class SGMInit {
    public static SGMInit instance;
    /**
     * Guarded by its own monitor, which also guards starting; holds the listeners waiting for the
     * start in progress.
     */
    public final ArrayList<OnInitializationListener> pendingListeners = new ArrayList<>();
    /**
     * True from the first queued call until dispatch; read and written only while holding the
     * pendingListeners lock.
     */
    public boolean starting = false;

    public static SGMInit getInstance() {
        if (instance == null) {
            synchronized (SGMInit.class) {
                if (instance == null) {
                    instance = new SGMInit();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, OnInitializationListener listener) {
        // When the SDK is already up, the listener is answered on the caller's thread and the
        // queue is left untouched.
        if (WindAds.sharedAds().isInit()) {
            listener.onInitializationSuccess();
            return;
        }
        // Only the first caller starts the SDK; the others wait for its result.
        synchronized (pendingListeners) {
            pendingListeners.add(listener);
            if (starting) {
                return;
            }
            starting = true;
        }
        // Called outside the lock, so listeners queued before the SDK answers join this same
        // start.
        WindAds.sharedAds().init(context, new WindAdOptions(appId, appKey), new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                dispatch(true, null);
            }

            @Override
            public void onInitializationFail(String error) {
                dispatch(false, error);
            }
        });
    }

    /** After a failure the next init call starts the SDK again. */
    private void dispatch(boolean success, String error) {
        ArrayList<OnInitializationListener> listeners;
        synchronized (pendingListeners) {
            starting = false;
            // Copying and clearing under the lock lets the listeners run without holding it. An
            // init call made from inside a listener starts a new round instead of joining this
            // list.
            listeners = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
        }
        for (OnInitializationListener listener : listeners) {
            if (success) {
                listener.onInitializationSuccess();
            } else {
                listener.onInitializationFail(error);
            }
        }
    }

    public void setPersonalAd(boolean personalAd) {
        WindAds.sharedAds().setPersonalizedAdvertisingOn(personalAd);
    }

    public void setCustomPermission(DCloudAOLManager.PrivacyConfig privacy) {
        // A null config leaves the SDK's privacy settings unchanged.
        if (privacy == null) {
            return;
        }
        // Each method calls the config at the moment the SDK asks, so no answers are copied here.
        WindAds.sharedAds().setCustomController(new WindCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return privacy.isCanUseLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return privacy.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return privacy.isCanGetAndroidId();
            }

            @Override
            public boolean isCanUseAppList() {
                return privacy.isCanGetInstallAppList();
            }
        });
    }
}
