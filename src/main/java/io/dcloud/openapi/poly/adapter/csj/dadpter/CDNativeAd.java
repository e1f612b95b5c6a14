/*
 * Presents a DCBaseAOL to the mediation as an express draw ad. The constructor puts the wrapped ad
 * under "dc_feed_adn" in the media extras, marks this as an express ad and registers itself as the
 * ad's feed callback. From then on, the ad's render, show, click, close and show-error events
 * arrive through the FeedAOLInteractionListener methods and are turned into mediation call
 * methods. render and getExpressView hand off to the wrapped ad, using the stored Activity.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawAd;

import io.dcloud.openapi.core.interfaces.AOLLoader.FeedAOLInteractionListener;
import io.dcloud.openapi.core.module.DCBaseAOL;

import java.util.HashMap;
import java.util.Map;

public class CDNativeAd extends MediationCustomDrawAd implements FeedAOLInteractionListener {
    public DCBaseAOL ad;
    public Activity context;
    public CDNativeAd(DCBaseAOL ad, Activity context){
        this.ad = ad;
        this.context = context;
        Map<String,Object> map = new HashMap<>();
        map.put("dc_feed_adn",ad);
        setMediaExtraInfo(map);
        setExpressAd(true);
        ad.setFeedAdCallback(this);
    }
    @Override
    public void render() {
        ad.render();
    }

    @Override
    public View getExpressView() {
        // The express view is built by the wrapped ad for the Activity stored at construction.
        return ad.getExpressAdView(context);
    }

    @Override
    public void onRenderSuccess() {
        // Success always reports a size of MATCH_PARENT by WRAP_CONTENT, whatever the ad actually
        // measured.
        callRenderSuccess(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onRenderFail() {
        // A render failure is reported with a null view and code -1.
        callRenderFail(null,-1,"Render Fail");
    }

    @Override
    public void onClicked() {
        callAdClick();
    }

    @Override
    public void onShow() {
        callAdShow();
    }

    @Override
    public void onClosed(String msg) {
        // A close from the wrapped ad is reported as a dislike, with -1 and the close message.
        callDislikeSelected(-1,msg);
    }

    @Override
    public void onShowError() {
        // A show error is reported as a video error with code -1.
        callVideoError(-1,"Show Error");
    }

    public void onPaidGet(long revenue, String ecpm, int precision) {

    }


    @Override
    public void receiveBidResult(boolean winBid, double winPrice, int lossReason, Map<String, Object> option) {
        // The superclass is notified first, then the wrapped ad.
        super.receiveBidResult(winBid, winPrice, lossReason, option);
        // handleBidResult ignores ads whose slot does not support bidding.
        CDAdapterHelper.handleBidResult(ad,winBid,winPrice,lossReason);
    }

    @Override
    public AdIsReadyStatus isReadyCondition() {
        // Always reports ready, whatever state the wrapped ad is in.
        return AdIsReadyStatus.AD_IS_READY;
    }
}
