// Stand-in for one Huawei native ad: its content, and the events of the view it is bound to.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;

public class NativeAd {
    private final AdListener listener;
    private final NativeAdConfiguration options;
    private DislikeAdListener dislikeListener;
    private boolean impressed;

    NativeAd(AdListener listener, NativeAdConfiguration options) {
        this.listener = listener;
        this.options = options;
    }

    /** The creative's only text. */
    public String getTitle() {
        // This is always "Ad" in this stub, unlike Huawei's NativeAd, which returns the creative's
        // title.
        return "Ad";
    }

    public void setDislikeAdListener(DislikeAdListener listener) {
        dislikeListener = listener;
    }

    /** The user closed the ad through the app's own control; only for requests with custom dislike. */
    public void dislikeAd() {
        if (options.requestCustomDislikeThisAd && dislikeListener != null) {
            dislikeListener.onAdDisliked();
        }
    }

    void shown() {
        if (!impressed) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    void clicked() {
        listener.onAdClicked();
        listener.onAdLeave();
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
