// Stand-in for the ad core's conversion of slot sizes to the sizes SDKs take.
package io.dcloud.openapi.core.util;

import android.content.Context;

public class AdSizeUtil {
    /**
     * A size in px to dp when toDp is set, else kept in px. An unset size (0 or less) becomes the
     * screen width when screenWidthIfUnset is set, else stays 0.
     */
    public static double convertSize(int size, Context context, boolean toDp, boolean screenWidthIfUnset) {
        double px = size;
        if (px <= 0) {
            px = screenWidthIfUnset ? ScreenUtil.dw(context) : 0;
        }
        return toDp ? px / context.getResources().getDisplayMetrics().density : px;
    }
}
