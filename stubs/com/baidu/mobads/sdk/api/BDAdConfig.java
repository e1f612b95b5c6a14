// Stand-in for the Baidu SDK's start-up configuration.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    /** The app id the SDK was started with; requests are made for it. */
    static String appsid;
    private final String configAppsid;

    private BDAdConfig(String appsid) {
        this.configAppsid = appsid;
    }

    /** Starts the SDK. */
    public void init() {
        appsid = configAppsid;
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        /**
         * This stub ignores the context, which the Baidu SDK needs for its setup.
         */
        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
