/*
 * Builds the loader for an ad slot from the slot's numeric type, and passes SDK-wide settings
 * (personalised ads, privacy config, the app id at init) to the KSInit singleton that the loaders
 * also read. getAd returns null for any type not listed, so callers must handle a missing loader.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.kwad.sdk.api.KsAdSDK;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import org.json.JSONObject;

public class KSADAdapter implements IAdAdapter {

    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot) {
        switch (slot.getType()) {
            // 开屏
            case 1:
                return new KSSplashAOL(slot, activity);

            // 信息流
            case 4:
            // Types 4 and 5 both reach the same feed loader; KSFeedAOLLoader then picks template
            // or self-rendered loading from isExpressAd, not from the type number.
            case 5:
                return new KSFeedAOLLoader(slot, activity);

            // 竖版视频信息流
            case 10:
                return new KSDrawAOLLoader(slot, activity);

            // 插屏
            case 15:
                return new KSInterstitialAOL(slot, activity);
            // 激励视频
            case 9:
                return new KSRewardAOL(slot, activity);
            // 内容页，按需通过反射加载
            case 14:
                try {
                    // The class is looked up by name at run time; any failure (class absent, no
                    // (slot, activity) constructor, constructor throwing) yields null instead of
                    // an exception.
                    Class<?> clazz = Class.forName("io.dcloud.openapi.poly.adapter.ks.KSContentPage");
                    return (DCBaseAOLLoader) clazz.getConstructor(DCloudAOLSlot.class, Activity.class).newInstance(slot, activity);
                } catch (Exception e) {
                    return null;
                }
            // 全屏视频
            case 7:
                return new KSFullScreenAOL(slot, activity);
        }
        return null;
    }

    @Override
    public void setPersonalAd(boolean isOpen) {
        KSInit.getInstance().setPersonalAd(isOpen);
    }

    @Override
    public boolean isSupport() {
        // Only a primary ABI of exactly x86, compared case-insensitively, marks the adapter
        // unsupported; values such as x86_64 or arm64-v8a pass.
        return !(Build.CPU_ABI.equalsIgnoreCase("x86"));
    }

    @Override
    public String getSDKVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public String getAdapterSDKVersion() {
        return BuildConfig.V;
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig config) {
        KSInit.getInstance().setCustomPermission(config);
    }

    @Override
    public void init(Context context, JSONObject params) {
        String appId = params.optString("appid");
        KSInit.getInstance().init(context, appId);
    }
}
