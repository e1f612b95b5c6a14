// Stand-in for the Huawei SDK's native ad loader.
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AdPlatform;

public class NativeAdLoader {
    private final Builder builder;

    private NativeAdLoader(Builder builder) {
        this.builder = builder;
    }

    /** One ad per request; its later events go to the builder's AdListener. */
    public void loadAd(AdParam param) {
        // The AdParam is ignored in this stub, unlike the Huawei SDK, which sends the settings it
        // holds with the ad request.
        AdListener adListener = builder.adListener;
        AdPlatform.request(builder.adId, () -> {
            builder.loadedListener.onNativeAdLoaded(new NativeAd(adListener, builder.options));
            adListener.onAdLoaded();
        }, code -> adListener.onAdFailed(code));
    }

    public static class Builder {
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener();
        private NativeAdConfiguration options = new NativeAdConfiguration.Builder().build();

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
