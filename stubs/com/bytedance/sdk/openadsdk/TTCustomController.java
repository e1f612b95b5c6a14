// Stand-in for the CSJ SDK's privacy hooks, which an app overrides to limit what the SDK reads.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public abstract class TTCustomController {
    public boolean isCanUseLocation() { return true; }
    public boolean alist() { return true; }
    public boolean isCanUsePhoneState() { return true; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUseWriteExternal() { return true; }
    public boolean isCanUseAndroidId() { return true; }
    public boolean isCanUsePermissionRecordAudio() { return true; }
    /** null: the SDK reads the value itself. */
    public String getMacAddress() { return null; }
    public String getDevOaid() { return null; }
    public Map<String, Object> userPrivacyConfig() { return null; }
}
