// Stand-in for the Sigmob SDK entry point: start, version and settings.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WindAds {
    private static final WindAds ADS = new WindAds();
    /** What the SDK was started with, null while it is not started; ads show over it when it is an activity. */
    static Context context;
    private boolean personalizedAdvertisingOn = true;
    private WindCustomController customController;

    public static WindAds sharedAds() {
        return ADS;
    }

    public static String getVersion() {
        // Always this fixed text in this stub, whereas the Sigmob SDK returns its own version
        // string.
        return "stand-in";
    }

    /** Starts for an app the platform knows with its key; answers on the main thread. */
    public void init(Context context, WindAdOptions options, OnInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String key = AdPlatform.apps.get(options.appId);
            if (key == null || !key.equals(options.appKey)) {
                listener.onInitializationFail("app id or app key not registered: " + options.appId);
            } else {
                WindAds.context = context;
                listener.onInitializationSuccess();
            }
        });
    }

    public boolean isInit() {
        return context != null;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalizedAdvertisingOn = on;
    }

    public void setCustomController(WindCustomController controller) {
        customController = controller;
    }
}
