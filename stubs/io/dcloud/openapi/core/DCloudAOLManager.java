// Stand-in for the ad core's host manager; only its privacy settings holder is used here.
package io.dcloud.openapi.core;

import org.json.JSONObject;

public class DCloudAOLManager {

    /**
     * The user's privacy choices that the host hands to every adapter. Each flag is read from the
     * given JSON under the getter's name without its "is" prefix and defaults to true.
     */
    public static class PrivacyConfig {
        private final JSONObject config;

        public PrivacyConfig(JSONObject config) {
            this.config = config == null ? new JSONObject() : config;
        }

        private boolean flag(String key) {
            return config.optBoolean(key, true);
        }

        public boolean isCanUseLocation() { return flag("canUseLocation"); }
        public boolean isCanGetInstallAppList() { return flag("canGetInstallAppList"); }
        public boolean isCanUsePhoneState() { return flag("canUsePhoneState"); }
        public boolean isCanUseWifiState() { return flag("canUseWifiState"); }
        public boolean isCanUseStorage() { return flag("canUseStorage"); }
        public boolean isCanGetAndroidId() { return flag("canGetAndroidId"); }
        public boolean isCanGetMacAddress() { return flag("canGetMacAddress"); }
        public boolean isCanGetOAID() { return flag("canGetOAID"); }
        public boolean isCanUseRecordPermission() { return flag("canUseRecordPermission"); }
        public boolean isCanGetIP() { return flag("canGetIP"); }
        public boolean isGDTAgreeStrategy() { return flag("GDTAgreeStrategy"); }
        public boolean isCanUseSensor() { return flag("canUseSensor"); }
        public boolean isAdult() { return flag("adult"); }

        /** Extra key-value settings passed through to the SDKs; null when none are given. */
        public JSONObject userPrivacyConfig() {
            return config.optJSONObject("userPrivacyConfig");
        }
    }
}
