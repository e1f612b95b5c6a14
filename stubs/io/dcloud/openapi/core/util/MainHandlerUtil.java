// Stand-in for the ad core's shared main-thread handler.
package io.dcloud.openapi.core.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {
    private static Handler handler;

    /** One handler, so that removeCallbacks finds what post queued. */
    public static synchronized Handler getMainHandler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
