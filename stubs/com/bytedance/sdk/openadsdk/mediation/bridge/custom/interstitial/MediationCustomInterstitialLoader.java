// Stand-in for the GroMore SDK's base of a custom network's interstitial / full-screen loader.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import com.bytedance.sdk.openadsdk.StandInAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomInterstitialLoader extends MediationCustomBaseLoader {
    public void callInterstitialShow() { ad.onEvent(StandInAd.SHOW, null); }
    public void callInterstitialAdClick() { ad.onEvent(StandInAd.CLICK, null); }
    public void callInterstitialClosed() { ad.onEvent(StandInAd.CLOSE, null); }
}
