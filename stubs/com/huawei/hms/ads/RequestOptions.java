// Stand-in for the Huawei SDK's global request options.
package com.huawei.hms.ads;

public class RequestOptions {
    /**
     * No request in this stub reads these values, unlike Huawei's, which applies them to ad
     * requests.
     */
    final Integer nonPersonalizedAd, tagForChildProtection;

    RequestOptions(Integer nonPersonalizedAd, Integer tagForChildProtection) {
        this.nonPersonalizedAd = nonPersonalizedAd;
        this.tagForChildProtection = tagForChildProtection;
    }

    public Builder toBuilder() {
        return new Builder().setNonPersonalizedAd(nonPersonalizedAd).setTagForChildProtection(tagForChildProtection);
    }

    public static class Builder {
        private Integer nonPersonalizedAd, tagForChildProtection;

        /** 0 personalised ads, 1 non-personalised only. */
        public Builder setNonPersonalizedAd(Integer value) {
            nonPersonalizedAd = value;
            return this;
        }

        /** 0 not child-directed, 1 child-directed. */
        public Builder setTagForChildProtection(Integer value) {
            tagForChildProtection = value;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(nonPersonalizedAd, tagForChildProtection);
        }
    }
}
