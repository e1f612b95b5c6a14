// Stand-in for the Baidu SDK's version and settings holder.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    /**
     * This stub always answers a fixed text, while the Baidu SDK answers its own version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
