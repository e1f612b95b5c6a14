// Stand-in for the Huawei SDK's native ad request options.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdSize;
import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {
    /**
     * The size and multi-image fields are never read here, and only the custom-dislike flag
     * changes what NativeAd does, unlike Huawei's, which applies all of them to the request.
     */
    final AdSize adSize;
    final boolean requestMultiImages, requestCustomDislikeThisAd;
    final VideoConfiguration videoConfiguration;

    NativeAdConfiguration(Builder b) {
        adSize = b.adSize;
        requestMultiImages = b.requestMultiImages;
        requestCustomDislikeThisAd = b.requestCustomDislikeThisAd;
        videoConfiguration = b.videoConfiguration;
    }

    public static class Builder {
        private AdSize adSize;
        private boolean requestMultiImages, requestCustomDislikeThisAd;
        private VideoConfiguration videoConfiguration;

        public Builder setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            this.requestMultiImages = requestMultiImages;
            return this;
        }

        /** The app draws its own close control and reports the dislike through NativeAd.dislikeAd. */
        public Builder setRequestCustomDislikeThisAd(boolean requestCustomDislikeThisAd) {
            this.requestCustomDislikeThisAd = requestCustomDislikeThisAd;
            return this;
        }

        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            this.videoConfiguration = videoConfiguration;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(this);
        }
    }
}
