// Stand-in for the ad core's stored personalised-ads setting.
package io.dcloud.openapi.core.util;

import android.content.Context;

public class AdUtil {
    private static final String PREFS = "dcloud_ad";
    private static final String KEY = "personal_ad";

    /** Whether the user allows personalised ads; true until the host stores a choice. */
    public static boolean getPersonalAd(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, true);
    }

    /** The host stores the choice here and passes the same value to each adapter's setPersonalAd. */
    public static void setPersonalAd(Context context, boolean personalAd) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, personalAd).apply();
    }
}
