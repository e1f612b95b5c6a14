// Stand-in for the CSJ SDK's splash ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface CSJSplashAd extends TTClientBidding {
    /** Shows once added to a window. */
    View getSplashView();

    void setSplashAdListener(SplashAdListener listener);

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        /** closeType 1: skipped, 2: the countdown ended. */
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
