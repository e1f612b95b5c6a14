/*
 * Connects the DCloud ad framework to the WindAds SDK. `init` reads `appid` and `appkey` from the
 * JSON config and hands them to the shared `SGMInit` instance, and the privacy and personalization
 * settings go to that same instance. `getAd` picks a loader class by slot type, and each returned
 * loader then runs its own load and show. The version methods report the adapter's build name with
 * a fixed suffix, plus the SDK's own version string. The adapter itself has no fields and keeps no
 * state.
 */
package io.dcloud.openapi.poly.adapter.sgm;

import android.app.Activity;
import android.content.Context;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAds;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import org.json.JSONObject;

public class SGMADAdapter implements IAdAdapter {

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void init(Context context, JSONObject config) {
        // `optString` returns an empty string when a key is missing, so a config without
        // credentials still reaches `SGMInit`.
        String appId = config.optString("appid");
        String appKey = config.optString("appkey");
        SGMInit.getInstance().init(context, appId, appKey, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {

            }

            @Override
            public void onInitializationFail(String error) {

            }
        });
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        SGMInit.getInstance().setCustomPermission(privacyConfig);
    }

    @Override
    public String getAdapterSDKVersion() {
        // The fixed suffix is appended to the build name, giving "6.5.0.0811".
        return BuildConfig.VERSION_NAME + ".0811";
    }

    @Override
    public String getSDKVersion() {
        return WindAds.getVersion();
    }

    @Override
    public void setPersonalAd(boolean isPersonalAd) {
      SGMInit.getInstance().setPersonalAd(isPersonalAd);
    }

    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot) {
        DCBaseAOLLoader loader;
        // slot types: 1 splash, 7 and 15 interstitial, 9 rewarded video
        switch (slot.getType()) {
            case 1:
                loader = new SGMSplashAOL(slot,activity);
                break;
            case 7:
            case 15:
                loader = new SGMInterstitialAOL(slot,activity);
                break;
            case 9:
                loader = new SGMRewardAOL(slot,activity);
                break;
            // Any other slot type gets a null loader, so the caller has nothing to load or show
            // for it.
            default:
                loader = null;
        }
        return loader;
    }

}
