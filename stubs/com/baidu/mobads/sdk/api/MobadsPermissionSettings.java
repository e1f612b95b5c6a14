// Stand-in for the Baidu SDK's privacy and personalised-ads switches.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    /**
     * Nothing in this stub reads these flags, while in the Baidu SDK they limit which device data
     * it collects.
     */
    static boolean limitPersonalAds, readDeviceID = true, location = true, storage = true, appList = true;

    public static void setLimitPersonalAds(boolean limit) {
        limitPersonalAds = limit;
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceID = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }
}
