/*
 * Hands out one loader per ad format and passes SDK-wide settings on. getAd picks a loader from
 * the slot's numeric type. Personalization, privacy and init all go to the shared BDInit
 * singleton, so every loader built here relies on the appid that init passed in.
 */
package io.dcloud.openapi.poly.adapter.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.AdSettings;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import org.json.JSONObject;

public class BDAdAdapter implements IAdAdapter {
    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot dCloudAOLSlot) {
        // Type 9 gives the reward loader, 1 the splash loader, 4 the feed loader and 15 the
        // interstitial loader; any other type returns null, so callers must check the result.
        if (dCloudAOLSlot.getType() == 9){
            return new BDRewardAOL(dCloudAOLSlot,activity);
        }else if (dCloudAOLSlot.getType()==1){
            return new BDSplashAOL(dCloudAOLSlot,activity);
        }else if (dCloudAOLSlot.getType() == 4){
            return new BDFlowAOLLoader(dCloudAOLSlot,activity);
        }else if (dCloudAOLSlot.getType() == 15){
            return new BDInterstitialAOL(dCloudAOLSlot,activity);
        }
        return null;
    }

    @Override
    public void setPersonalAd(boolean personalAd) {
        BDInit.getInstance().setPersonalAd(personalAd);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public String getSDKVersion() {
        return AdSettings.getSDKVersion();
    }

    @Override
    public String getAdapterSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        BDInit.getInstance().setCustomPermission(privacyConfig);
    }


    @Override
    public void init(Context context, JSONObject jsonObject) {
        // A missing appid key does not throw, because optString returns a default value and init
        // goes on with it.
        String appId = jsonObject.optString("appid");
        BDInit.getInstance().init(context, appId);
    }
}
