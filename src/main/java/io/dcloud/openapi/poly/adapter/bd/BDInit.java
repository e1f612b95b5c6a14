/*
 * Lazily creates one shared instance with double-checked locking and starts the ad SDK at most
 * once, guarded by the initialized flag. The privacy setters write straight to the SDK's static
 * settings and do not depend on init having run.
 */
package io.dcloud.openapi.poly.adapter.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import io.dcloud.openapi.core.DCloudAOLManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide holder, so that the adapter and all loaders share one SDK start.
 */
class BDInit {
    public static BDInit instance;
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static BDInit getInstance() {
        if (instance == null) {
            synchronized (BDInit.class) {
                if (instance == null) {
                    instance = new BDInit();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId) {
        // An empty appId leaves initialized false, so a later call can start the SDK.
        if (initialized.get() || TextUtils.isEmpty(appId)) {
            return;
        }
        // Set before the SDK call, so the flag stays true even if that call throws.
        initialized.set(true);
        new BDAdConfig.Builder().setAppsid(appId).build(context).init();
    }

    public void setPersonalAd(boolean personalAd) {
        // Inverted: personalAd true means no limit, so true passes false to setLimitPersonalAds.
        MobadsPermissionSettings.setLimitPersonalAds(!personalAd);
    }

    public void setCustomPermission(DCloudAOLManager.PrivacyConfig privacy) {
        // A null config leaves the SDK's privacy settings unchanged.
        if (privacy == null) {
            return;
        }
        // Each privacy switch maps one-to-one onto an SDK permission setting.
        MobadsPermissionSettings.setPermissionReadDeviceID(privacy.isCanUsePhoneState());
        MobadsPermissionSettings.setPermissionLocation(privacy.isCanUseLocation());
        MobadsPermissionSettings.setPermissionStorage(privacy.isCanUseStorage());
        MobadsPermissionSettings.setPermissionAppList(privacy.isCanGetInstallAppList());
    }
}
