// Stand-in for the GDT SDK's global settings; the stand-in keeps them and collects nothing either way.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    /** 0: personalised ads on, 1: off. */
    public static int personalizedState;
    public static Map<String, Boolean> convOptimizeInfo;
    public static Map<String, Boolean> agreeReadPrivacyInfo;
    public static boolean enableCollectAppInstallStatus;
    public static boolean agreePrivacyStrategy;
    public static Map<String, String> extraUserData;

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        agreeReadPrivacyInfo = info;
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        enableCollectAppInstallStatus = enable;
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData = data;
    }
}
