// Stand-in for the KS SDK's ad request.
package com.kwad.sdk.api;

import java.util.Map;

/** Keeps what the stand-in acts on; the sensor setting and reward extras have no effect in it. */
public class KsScene {
    final long posId;
    final int width;
    final int height;
    final int adNum;

    private KsScene(Builder builder) {
        posId = builder.posId;
        width = builder.width;
        height = builder.height;
        adNum = builder.adNum;
    }

    public static class Builder {
        private final long posId;
        private int width;
        private int height;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        /** In px. */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder setSensorType(int sensorType) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
