// Stand-in for the ad core's screen size helper.
package io.dcloud.openapi.core.util;

import android.content.Context;

public class ScreenUtil {
    /** Screen width in px. */
    public static int dw(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int dh(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
