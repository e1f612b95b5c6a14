/*
 * Starts the ad SDK and hands its result to every loader waiting on it. Loaders call init with a
 * callback. If the SDK is already up, the callback runs at once; otherwise it joins
 * pendingCallbacks, and only the first caller starts the SDK on the main thread. When the SDK's
 * start callback fires, dispatchInitResult empties the queue and reports success or failure to
 * each waiting callback. The privacy config set through updatePrivacyConfig is read by
 * customController whenever the SDK asks for device data.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.util.AdUtil;
import io.dcloud.openapi.core.util.LoadAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CSJInit {
    public static CSJInit instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in startSdk: true only when the type passed in equals "gm", ignoring case.
     */
    public boolean useMediation = false;
    /**
     * Changed under the pendingCallbacks lock. It is true from the init call that starts the SDK
     * until dispatchInitResult runs, so concurrent calls in that window only queue their
     * callbacks.
     */
    public volatile boolean initializing = false;
    public final ArrayList<TTAdSdk.InitCallback> pendingCallbacks = new ArrayList<>();
    public DCloudAOLManager.PrivacyConfig privacyConfig;
    /**
     * Answers the SDK's device-data questions from privacyConfig. While no config is set, each
     * method returns the superclass default.
     */
    public final TTCustomController customController = new TTCustomController() {
        @Override
        public boolean isCanUseLocation() {
            return privacyConfig == null ? super.isCanUseLocation() : privacyConfig.isCanUseLocation();
        }

        @Override
        public boolean alist() {
            return privacyConfig == null ? super.alist() : privacyConfig.isCanGetInstallAppList();
        }

        @Override
        public boolean isCanUsePhoneState() {
            return privacyConfig == null ? super.isCanUsePhoneState() : privacyConfig.isCanUsePhoneState();
        }

        @Override
        public boolean isCanUseWifiState() {
            return privacyConfig == null ? super.isCanUseWifiState() : privacyConfig.isCanUseWifiState();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return privacyConfig == null ? super.isCanUseWriteExternal() : privacyConfig.isCanUseStorage();
        }

        @Override
        public boolean isCanUseAndroidId() {
            return privacyConfig == null ? super.isCanUseAndroidId() : privacyConfig.isCanGetAndroidId();
        }

        @Override
        public String getMacAddress() {
            if (privacyConfig == null) {
                return super.getMacAddress();
            }
            // When MAC access is denied, a fixed constant string is returned instead of the
            // superclass value; getDevOaid does the same for the OAID.
            return privacyConfig.isCanGetMacAddress() ? super.getMacAddress() : "02:00:00:00:00:00";
        }

        @Override
        public String getDevOaid() {
            if (privacyConfig == null) {
                return super.getDevOaid();
            }
            return privacyConfig.isCanGetOAID() ? super.getDevOaid() : "00000000-0000-0000-0000-000000000000";
        }

        @Override
        public boolean isCanUsePermissionRecordAudio() {
            return privacyConfig == null ? super.isCanUsePermissionRecordAudio() : privacyConfig.isCanUseRecordPermission();
        }

        @Override
        public Map<String, Object> userPrivacyConfig() {
            // Returns an empty map while no config is set. Otherwise "uip" is 1 or 0 from
            // isCanGetIP, then every key of the config's JSON is copied in, so a JSON key named
            // "uip" overwrites that value.
            HashMap<String, Object> config = new HashMap<>();
            if(privacyConfig != null) {
                config.put("uip", privacyConfig.isCanGetIP() ? 1 : 0);
                JSONObject json = privacyConfig.userPrivacyConfig();
                if (json != null && json.length() > 0) {
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = json.opt(key);
                        config.put(key, value);
                    }
                }
            }
            return config;
        }
    };

    public CSJInit() {}

    public static CSJInit getInstance() {
        // Lazy singleton with a second check inside the class lock, so two threads racing on first
        // use end up with one instance.
        if (instance == null) {
            synchronized(CSJInit.class) {
                if (instance == null) {
                    instance = new CSJInit();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String type, TTAdSdk.InitCallback callback) {
        // Once the SDK reports success, each later call skips the queue and runs its callback on
        // the caller's thread.
        if (TTAdSdk.isInitSuccess()) {
            if (callback != null) {
                callback.success();
            }
        } else {
            // An empty or null appId fails with -9999 and an empty message, without queueing or
            // changing the initializing flag.
            if (TextUtils.isEmpty(appId)) {
                if (callback != null) {
                    callback.fail(-9999, "");
                }
                return;
            }
            // queue the callback; only the first caller starts the SDK
            synchronized(pendingCallbacks) {
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                if (initializing) {
                    return;
                }
                initializing = true;
            }
            // The SDK start always runs on the main thread: directly when already there, otherwise
            // posted, so init does not wait for it.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                startSdk(context, appId, type);
            } else {
                mainHandler.post(() -> startSdk(context, appId, type));
            }
        }
    }

    public final void startSdk(Context context, String appId, String type) {
        // The type decides mediation mode. Personal ads come from AdUtil, encoded by
        // buildPersonalAdConfig, and customController is passed so the privacy answers apply from
        // the start.
        useMediation = "gm".equalsIgnoreCase(type);
        TTAdSdk.init(context, (new TTAdConfig.Builder())
                .appId(appId)
                .appName(LoadAppUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .useMediation(useMediation)
                .data(buildPersonalAdConfig(AdUtil.getPersonalAd(context) ? "1" : "0"))
                .customController(customController)
                .build());

        // Both outcomes go through dispatchInitResult, which clears initializing, so after a
        // failure the next init call starts the SDK again.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                dispatchInitResult(CSJInit.this, true, 0, "");
            }

            @Override
            public void fail(int code, String msg) {
                dispatchInitResult(CSJInit.this, false, code, msg);
            }
        });
    }

    public void setPersonalAd(boolean personalAd) {
        String personalAdConfig = buildPersonalAdConfig(personalAd ? "1" : "0");
        // Builds a config carrying only the personal-ads data and pushes it with updateAdConfig;
        // for example, false is sent as value "0".
        TTAdConfig config = new TTAdConfig.Builder().data(personalAdConfig).build();
        TTAdSdk.updateAdConfig(config);
    }

    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        // A null argument is ignored, keeping any earlier config rather than returning the
        // controller to the SDK defaults.
        if (privacyConfig == null) {
            return;
        }
        this.privacyConfig = privacyConfig;
    }

    public static void dispatchInitResult(CSJInit init, boolean success, int errorCode, String message) {
        ArrayList<TTAdSdk.InitCallback> snapshot;
        // The queue is copied and cleared under the lock, and the callbacks run outside it. A
        // callback that calls init again is therefore handled as a new request, not added to this
        // batch.
        synchronized(init.pendingCallbacks) {
            init.initializing = false;
            snapshot = new ArrayList<>(init.pendingCallbacks);
            init.pendingCallbacks.clear();
        }
        for (TTAdSdk.InitCallback callback : snapshot) {
            if (success) {
                callback.success();
            } else {
                callback.fail(errorCode, message);
            }
        }
    }

    public static String buildPersonalAdConfig(String value) {
        // Produces a one-element JSON array; for example, "1" gives
        // [{"name":"personal_ads_type","value":"1"}]. Any exception yields an empty string.
        try {
            JSONObject item = new JSONObject();
            item.put("name", "personal_ads_type");
            item.put("value", value);
            JSONArray array = new JSONArray();
            array.put(item);
            return array.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
