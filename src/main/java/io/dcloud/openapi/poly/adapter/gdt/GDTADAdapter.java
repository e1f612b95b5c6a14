/*
 * Connects the ad SDK to the platform's adapter interface. It picks a loader class for each slot
 * type, reports the SDK and adapter versions, and forwards privacy and personalisation settings to
 * the GDTInit singleton. init reads the "appid" key from the config, hands it to GDTInit and then
 * starts the SDK. The loaders start the SDK again before each request, so the start result is not
 * acted on here.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import org.json.JSONObject;

public class GDTADAdapter implements IAdAdapter {
    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot) {
        // Any slot type value not listed here yields null rather than a loader.
        switch (slot.getType()) {
            case 1: //开屏
                return new GDTSplashAOL(slot, activity);
            case 7: //插屏/全屏
            case 15:
                return new GDTFullScreenAOL(slot, activity);
            case 4: //信息流
            case 5:
                return new GDTFeedAOLLoader(slot, activity);
            case 9: //激励视频
                return new GDTRewardAOL(slot, activity);
            case 10: //Draw视频
                return new GDTDrawAOLLoader(slot, activity);
            default:
                return null;
        }
    }

    @Override
    public void setPersonalAd(boolean isPersonal) {
        //设置是否开放广告个性化功能
        GDTInit.getInstance().setPersonalAd(isPersonal);
    }

    @Override
    public boolean isSupport() {
        // Only an exact, case-insensitive match on "x86" disables the adapter, so an ABI of
        // "x86_64" or "arm64-v8a" still returns true.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return false;
        }
        return true;
    }

    @Override
    public String getSDKVersion() {
        return SDKStatus.getSDKVersion();
    }

    @Override
    public String getAdapterSDKVersion() {
        return BuildConfig.V;
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        GDTInit.getInstance().setCustomPermission(privacyConfig);
    }

    @Override
    public void init(Context context, JSONObject config) {
        String appid = config.optString("appid");
        GDTInit.getInstance().init(context,appid);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
            }
            @Override
            public void onStartFailed(Exception e) {
            }
        });
    }
}
