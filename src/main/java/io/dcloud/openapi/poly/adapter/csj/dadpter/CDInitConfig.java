/*
 * Tells the mediation at once that initialisation succeeded, without any setup, and returns the
 * fixed string "100" as both the network SDK version and the SDK info.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public class CDInitConfig extends MediationCustomInitLoader {
    @Override
    public void initializeADN(Context context, MediationCustomInitConfig mInitConfig, Map<String, Object> localExtra) {
        callInitSuccess();
    }
    @Override
    public String getNetworkSdkVersion() {
        return "100";
    }

    @Override
    public String getSdkInfo(Context context, Map<String, Object> map) {
        return "100";
    }
}
