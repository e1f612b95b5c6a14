// Stand-in for the GroMore SDK's base of a custom network's splash loader.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import com.bytedance.sdk.openadsdk.StandInAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomSplashLoader extends MediationCustomBaseLoader {
    public void callSplashAdShow() { ad.onEvent(StandInAd.SHOW, null); }
    public void callSplashAdClicked() { ad.onEvent(StandInAd.CLICK, null); }
    public void callSplashAdDismiss() { ad.onEvent(StandInAd.CLOSE, 2); }
    public void callSplashAdSkip() { ad.onEvent(StandInAd.CLOSE, 1); }
}
