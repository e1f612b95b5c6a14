// Stand-in for the Baidu SDK's feed request options.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    final int width;

    private RequestParameters(int width) {
        this.width = width;
    }

    public static class Builder {
        private int width;

        /** The ad's width in dp; 0 or less fills the parent. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(width);
        }
    }
}
