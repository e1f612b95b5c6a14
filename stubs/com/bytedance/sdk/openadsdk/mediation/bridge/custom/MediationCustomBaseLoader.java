// Stand-in for the GroMore SDK's base of a custom network's loader, created by class name per request.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.StandInAd;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawAd;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.List;
import java.util.Map;

/**
 * The SDK sets {@link #ad}, the ad that stands for this loader in the mediation, before load; the
 * call* methods report to it.
 */
public abstract class MediationCustomBaseLoader {
    public StandInAd ad;
    private Map<String, Object> mediaExtraInfo;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig config);

    /** The outcome of the mediation: lossReason 1 is a lower price. */
    public void receiveBidResult(boolean win, double winnerPrice, int lossReason, Map<String, Object> extra) {
    }

    /** The stand-in runs custom networks with client bidding (1). */
    public int getBiddingType() {
        return 1;
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    /** Shows a full-screen, interstitial or rewarded ad. */
    public void showAd(Activity activity) {
    }

    /** Shows a splash ad in the container. */
    public void showAd(ViewGroup container) {
    }

    public void setMediaExtraInfo(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void callLoadSuccess() {
        callLoadSuccess(0);
    }

    public void callLoadSuccess(double price) {
        ad.customLoaded(price, null);
    }

    /** Feed and draw loaders: one ad per entry. */
    public void callLoadSuccess(List<? extends MediationCustomDrawAd> ads) {
        ad.customLoaded(0, ads);
    }

    public void callLoadFail(int code, String msg) {
        ad.customFailed(code, msg);
    }
}
