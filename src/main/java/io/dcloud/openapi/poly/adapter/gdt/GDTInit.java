/*
 * Holds process-wide GDT SDK setup in a lazily created singleton. init registers the app id with
 * the SDK without starting it; each loader starts the SDK itself in load. An atomic flag makes
 * only the first call with a non-empty id do that registration, and the personalization state is
 * re-applied on every call until then. setCustomPermission turns the host's privacy configuration
 * into the SDK's global privacy map and extra user data.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.util.AdUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class GDTInit {
    public static GDTInit instance;
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public GDTInit() {
    }

    /**
     * Created on first call; every loader's init goes through this same instance, so the
     * initialized flag is shared by all of them.
     */
    public static GDTInit getInstance(){
        if (instance==null) {
            synchronized (GDTInit.class){
                if (instance==null) {
                    instance = new GDTInit();
                }
            }
        }
        return instance;
    }

    public String init(Context context, String appId) {
        // Once initialized, it returns an empty string and skips the personalization update as
        // well.
        if (this.initialized.get()) {
            return "";
        }

        // With an empty app id the SDK is not registered and the flag stays false, so a later call
        // with a real id can still initialize. The personalization state is applied and the id
        // returned either way.
        if (!TextUtils.isEmpty(appId)) {
            HashMap<String, Boolean> map = new HashMap<>();
            map.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(map);
            GDTAdSdk.initWithoutStart(context, appId);
            this.initialized.set(true);
        }
        setPersonalAd(AdUtil.getPersonalAd(context));
        return appId;
    }

    public void setPersonalAd(boolean state){

        // Personalized ads enabled maps to state 0; disabled maps to 1.
        GlobalSetting.setPersonalizedState(state?0:1);
    }

    public void setCustomPermission(DCloudAOLManager.PrivacyConfig privacy) {
        if (privacy==null){
            return;
        }
        HashMap<String, Boolean> privacyInfo = new HashMap<>();
        privacyInfo.put("mac_address",privacy.isCanGetMacAddress());
        privacyInfo.put("android_id",privacy.isCanGetAndroidId());
        privacyInfo.put("device_id",privacy.isCanUsePhoneState());
        privacyInfo.put("oaid",privacy.isCanGetOAID());
        privacyInfo.put("cell_id",privacy.isCanUseLocation());
        privacyInfo.put("ssid",privacy.isCanUseWifiState());
        privacyInfo.put("bssid",privacy.isCanUseWifiState());
        privacyInfo.put("mipaddr",privacy.isCanGetIP());
        privacyInfo.put("wipaddr",privacy.isCanGetIP());
        // Agreeing to the SDK strategy forces taid and oaid to false, overriding the oaid value
        // set from the config above.
        if (privacy.isGDTAgreeStrategy()){
            privacyInfo.put("taid",false);
            privacyInfo.put("oaid",false);
        }
        JSONObject userConfig = privacy.userPrivacyConfig();
        if (userConfig!=null&&userConfig.length()>0){
            // User config keys are applied last and override the built-in entries; a value that is
            // neither a boolean nor a "true"/"false" string becomes true.
            Iterator<String> iterator = userConfig.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Boolean value = userConfig.optBoolean(key,true);
                privacyInfo.put(key,value);
            }
        }
        GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo);

        GlobalSetting.setEnableCollectAppInstallStatus(privacy.isCanGetInstallAppList());
        GlobalSetting.setAgreePrivacyStrategy(privacy.isGDTAgreeStrategy());

        HashMap<String, String> extraUserData = new HashMap<>();
        // Sensor use is sent as the string "1" or "0".
        extraUserData.put("sensor_ts", privacy.isCanUseSensor()?"1":"0");
        // The same user config keys are also sent as strings, so a boolean true arrives here as
        // "true".
        if (userConfig!=null&&userConfig.length()>0){
            Iterator<String> iterator = userConfig.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = userConfig.optString(key,"");
                extraUserData.put(key,value);
            }
        }
        GlobalSetting.setExtraUserData(extraUserData);
    }
}
