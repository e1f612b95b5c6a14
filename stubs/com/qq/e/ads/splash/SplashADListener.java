// Stand-in for the GDT SDK's splash ad events.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    /** Milliseconds left on the countdown. */
    void onADTick(long millisUntilFinished);

    void onADExposure();

    /** expireTimestamp: wall-clock time (ms) after which the ad may no longer show. */
    void onADLoaded(long expireTimestamp);
}
