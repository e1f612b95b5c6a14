// Stand-in for the ad core's adapter contract, which every network adapter implements.
package io.dcloud.openapi.core.adapter;

import android.app.Activity;
import android.content.Context;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import org.json.JSONObject;

public interface IAdAdapter {
    /** A loader for the slot's type, or null when the network does not serve that type. */
    DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot);

    /** Starts the network's SDK with {"appid", "appkey"}. */
    void init(Context context, JSONObject config);

    boolean isSupport();

    String getSDKVersion();

    String getAdapterSDKVersion();

    void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig);

    void setPersonalAd(boolean personalAd);
}
