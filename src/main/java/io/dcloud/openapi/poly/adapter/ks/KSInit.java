/*
 * Holds the single start of the SDK and the privacy config that loaders read later. init retries
 * the SDK start on each call until one succeeds. Every call that gets past its guard also pushes
 * the saved personal-ad choice to the SDK. The privacy config is only stored and returned here and
 * is never handed to the SDK.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.util.AdUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide holder, so that all loaders share one SDK start and read the same privacy config.
 */
class KSInit {
    private static KSInit instance;
    /**
     * Becomes true only after KsAdSDK.init returns true.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private DCloudAOLManager.PrivacyConfig privacyConfig;

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized KSInit getInstance() {
        if (instance == null) {
            instance = new KSInit();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        // An empty appId, or a start that failed, leaves initialized false so the next call tries
        // again.
        if (initialized.get() || TextUtils.isEmpty(appId)) {
            return;
        }
        if (KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).build())) {
            initialized.set(true);
        }
        // Runs even when the start failed, so every attempt sends the personal-ad setting.
        setPersonalAd(AdUtil.getPersonalAd(context));
    }

    public void setPersonalAd(boolean personal) {
        KsAdSDK.setPersonalRecommend(personal);
    }

    /** Kept for the loaders; a null config leaves the one set before. */
    public void setCustomPermission(DCloudAOLManager.PrivacyConfig privacyConfig) {
        if (privacyConfig != null) {
            this.privacyConfig = privacyConfig;
        }
    }

    /** Null until the host sets one. */
    public DCloudAOLManager.PrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }
}
