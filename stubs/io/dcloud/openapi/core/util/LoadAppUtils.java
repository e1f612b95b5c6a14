// Stand-in for the ad core's app info helper.
package io.dcloud.openapi.core.util;

import android.content.Context;

public class LoadAppUtils {
    /** The app's label from its manifest. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
