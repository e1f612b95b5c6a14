// Stand-in for the Huawei ads SDK entry point: init, version and the request options.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    static boolean initialized;
    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * This is fixed text, unlike Huawei's, which returns its SDK version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }
}
