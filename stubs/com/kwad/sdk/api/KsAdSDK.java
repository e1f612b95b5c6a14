// Stand-in for the KS SDK's entry point: init, settings and the load manager.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    static String appId;
    static boolean personalRecommend = true;
    private static final KsLoadManager LOAD_MANAGER = new StandInLoadManager();

    /** False without an app id; requests for an app the platform does not know fail later. */
    public static boolean init(Context context, SdkConfig config) {
        if (config.appId == null || config.appId.isEmpty()) {
            return false;
        }
        appId = config.appId;
        return true;
    }

    public static void setPersonalRecommend(boolean on) {
        personalRecommend = on;
    }

    /**
     * This is fixed text in this stub, unlike the KS SDK, which returns its version string.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
