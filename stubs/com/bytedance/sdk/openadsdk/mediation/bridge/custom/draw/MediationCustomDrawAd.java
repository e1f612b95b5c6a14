// Stand-in for the GroMore SDK's feed / draw ad of a custom network, rendered by that network.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw;

import android.view.View;

import com.bytedance.sdk.openadsdk.StandInAd;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;

import java.util.Map;

/** The SDK sets {@link #ad}, the feed ad that shows this one, when the load reports it. */
public abstract class MediationCustomDrawAd {
    public StandInAd ad;
    private Map<String, Object> mediaExtraInfo;
    private double biddingPrice;

    public abstract void render();

    public abstract View getExpressView();

    public void receiveBidResult(boolean win, double winnerPrice, int lossReason, Map<String, Object> extra) {
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public void setMediaExtraInfo(Map<String, Object> mediaExtraInfo) { this.mediaExtraInfo = mediaExtraInfo; }
    public Map<String, Object> getMediaExtraInfo() { return mediaExtraInfo; }
    public void setBiddingPrice(double price) { biddingPrice = price; }
    public double getBiddingPrice() { return biddingPrice; }
    /** The stand-in shows custom feed ads as rendered views only. */
    public void setExpressAd(boolean express) { }
    public void setInteractionType(int type) { }

    public void callRenderSuccess(float width, float height) { ad.onEvent(StandInAd.RENDER_OK, new float[]{width, height}); }
    public void callRenderFail(View view, int code, String msg) { ad.onEvent(StandInAd.RENDER_FAIL, msg); }
    public void callAdClick() { ad.onEvent(StandInAd.CLICK, null); }
    public void callAdShow() { ad.onEvent(StandInAd.SHOW, null); }
    public void callDislikeSelected(int position, String reason) { ad.onEvent(StandInAd.DISLIKE, reason); }
    public void callVideoError(int code, String msg) { ad.onEvent(StandInAd.VIDEO_ERROR, msg); }
    public void callVideoStart() { ad.onEvent(StandInAd.VIDEO_START, null); }
    public void callVideoCompleted() { ad.onEvent(StandInAd.VIDEO_END, null); }
    public void callVideoPause() { ad.onEvent(StandInAd.VIDEO_PAUSE, null); }
    public void callVideoResume() { ad.onEvent(StandInAd.VIDEO_RESUME, null); }
}
