// Stand-in for the CSJ SDK's start configuration.
package com.bytedance.sdk.openadsdk;

/** Keeps what the stand-in acts on; display and download options have no effect in it. */
public class TTAdConfig {
    String appId;
    boolean useMediation;
    String data;
    TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        /**
         * App name, debug logging and multi-process support are dropped here as well, though the
         * real SDK applies them.
         */
        public Builder appName(String appName) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public Builder useMediation(boolean useMediation) { config.useMediation = useMediation; return this; }
        public Builder data(String data) { config.data = data; return this; }
        public Builder customController(TTCustomController controller) { config.customController = controller; return this; }

        public TTAdConfig build() {
            return config;
        }
    }
}
