// Stand-in for the CSJ / GroMore SDK entry point: init, start and the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    static TTAdConfig config;
    private static boolean initSuccess;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public String getSDKVersion() {
            // A fixed text here, where the real SDK returns its own version number.
            return "stand-in";
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new StandInAdNative(context);
        }
    };

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        // Only the config is kept and the context is ignored; the real SDK sets itself up here,
        // while this one does nothing until start.
        config = adConfig;
    }

    /** Starts the SDK for the app id given to init; an app id the platform does not know fails. */
    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(40001, "init was not called");
        } else if (!AdPlatform.apps.contains(config.appId)) {
            callback.fail(40000, "app id not registered: " + config.appId);
        } else {
            initSuccess = true;
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Takes over the data (such as the personalised-ads setting) of the given config. */
    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config != null && adConfig.data != null) {
            config.data = adConfig.data;
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean useMediation() {
        return config != null && config.useMediation;
    }

    static void reset() {
        config = null;
        initSuccess = false;
    }
}
