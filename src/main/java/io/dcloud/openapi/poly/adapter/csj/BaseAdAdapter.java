/*
 * Base adapter that connects the ad SDK to the platform's adapter interface. Init, privacy and
 * personalisation settings are forwarded to the shared CSJInit singleton, and getAd turns a slot's
 * numeric type into a loader bound to the calling activity.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingHelper;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public abstract class BaseAdAdapter implements IAdAdapter {

    @Override
    public void init(Context context, JSONObject params) {
        String appId = params.optString("appid");
        // The null callback means this early init reports nothing back; each loader calls init
        // again with its own callback before it requests ads.
        CSJInit.getInstance().init(context, appId, "gm", null);
    }

    @Override
    public boolean isSupport() {
        // Only an exact, case-insensitive match counts: "X86" returns false, while "x86_64"
        // returns true.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return false;
        }
        return true;
    }

    @Override
    public String getSDKVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        CSJInit.getInstance().updatePrivacyConfig(privacyConfig);
    }

    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot dcloudAOLSlot) {
        // Runs on every call, even when the type then yields null.
        BiddingHelper.init(activity.getApplicationContext());
        // Type codes not listed return null; two pairs of codes share one loader class.
        switch (dcloudAOLSlot.getType()) {
            case 1:
                return new CSJSplashAOL2(dcloudAOLSlot, activity);
            case 9:
                return new CSJRewardAOL(dcloudAOLSlot, activity);
            case 10: // draw
                return new CSJDrawAOLLoader(dcloudAOLSlot, activity);
            case 4:
            case 5:
                return new CSJFlowAOLLoader(dcloudAOLSlot, activity);
            case 7:
            case 15:
                return new CSJFullScreenVideoAOL(dcloudAOLSlot, activity);
            case 11:
                // loaded by reflection so the drama module stays optional
                try {
                    Class clazz = Class.forName("io.dcloud.openapi.poly.adapter.csj.DCDramaPageLoader");
                    Constructor constructor = clazz.getConstructor(DCloudAOLSlot.class, Activity.class);
                    return (DCBaseAOLLoader) constructor.newInstance(dcloudAOLSlot, activity);
                } catch (Exception e) {
                    // Any reflection failure, such as the class being absent or lacking a
                    // (DCloudAOLSlot, Activity) constructor, returns null just like an unknown
                    // type.
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public void setPersonalAd(boolean personalAd) {
        CSJInit.getInstance().setPersonalAd(personalAd);
    }
}
