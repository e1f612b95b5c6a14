// Stand-in for the GDT SDK's entry point: init and start.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.AdPlatform;

public class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /** Starts for the app id given to initWithoutStart; an app id the platform does not know fails. */
    public static void start(OnStartListener listener) {
        if (appId == null) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart was not called"));
        } else if (!AdPlatform.knowsApp(appId)) {
            listener.onStartFailed(new IllegalStateException("app id not registered: " + appId));
        } else {
            listener.onStartSuccess();
        }
    }
}
