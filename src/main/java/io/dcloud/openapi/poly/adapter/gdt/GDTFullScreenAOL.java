/*
 * Loads and shows a GDT unified interstitial ad in either the full-screen or the plain show form.
 * Both load and show choose the form with the same test: ad type 15 with interstitial type other
 * than 0 uses loadAD and show, and every other case uses the full-screen calls. load creates a new
 * ad object only after the SDK has started. Success is reported from onRenderSuccess, not
 * onADReceive. For bidding slots, biddingSuccess stores the winning price in bidECPM and sends a
 * win notice, and show later passes that price to the ad; biddingFail sends a loss notice.
 * Playback and interaction events go to the video callback when one is set.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

class GDTFullScreenAOL extends DCBaseAOLLoader implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * Null until the SDK has started in load, and again after destroy. It is replaced by a new
     * object on every load.
     */
    public UnifiedInterstitialAD unifiedInterstitialAD;
    /**
     * Winning price stored by biddingSuccess, 0 until then; it is applied in show only for bidding
     * slots.
     */
    public int bidECPM = 0;

    public GDTFullScreenAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public void show(Activity activity) {
        // A null activity reports -5014; a non-null activity with no valid ad reports -5008. Both
        // reach the caller only if a video callback is set.
        if (activity!=null){
            if (isValid()){
                if (isSlotSupportBidding()) {
                    unifiedInterstitialAD.setBidECPM(bidECPM);
                }
                // Must mirror the branch in load: type 15 with interstitial type 0 goes
                // full-screen, type 15 with type 1 uses show(), and any other ad type, such as 9,
                // goes full-screen.
                if (getAdType()== 15){
                    if (getIntersType() == 0){
                        unifiedInterstitialAD.showFullScreenAD(activity);
                    }else {
                        unifiedInterstitialAD.show();
                    }
                }else {
                    unifiedInterstitialAD.showFullScreenAD(activity);
                }
            }else {
                if (getVideoAdCallback()!=null){
                    getVideoAdCallback().onShowError(-5008,AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        }else{
            if (getVideoAdCallback()!=null){
                getVideoAdCallback().onShowError(-5014,AOLErrorUtil.getErrorMsg(-5014));
            }
        }
    }

    @Override
    public boolean isValid() {
        // False before the first successful SDK start, after destroy, or whenever the SDK itself
        // reports the ad as invalid.
        return unifiedInterstitialAD!=null&&unifiedInterstitialAD.isValid();
    }

    @Override
    public void destroy() {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
            // Clearing the field makes isValid false and makes the bidding notifications below
            // skip the SDK calls.
            unifiedInterstitialAD = null;
        }
    }

    @Override
    public void load(Map<String, Object> params) {
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                unifiedInterstitialAD = new UnifiedInterstitialAD(getActivity(),  getSlotId(), GDTFullScreenAOL.this);

                // The interstitial video plays with sound, while the detail page stays muted.
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayMuted(false)
                        .setDetailPageMuted(true)
                        .build();
                unifiedInterstitialAD.setVideoOption(videoOption);
                // Without this registration the onVideo callbacks below would never fire.
                unifiedInterstitialAD.setMediaListener(GDTFullScreenAOL.this);
                if (getAdType()== 15){
                    if (getIntersType() == 0){
                        unifiedInterstitialAD.loadFullScreenAD();
                    }else {
                        unifiedInterstitialAD.loadAD();

                    }
                }else {
                    unifiedInterstitialAD.loadFullScreenAD();
                }
            }

            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }
        });

    }

    @Override
    public void init(String appId, String channelId) {
        GDTInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        loadFail(adError.getErrorCode(),adError.getErrorMsg());
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADExposure() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onADClicked() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onClose();
        }
    }

    /**
     * Load success waits for rendering, so the ECPM is read here and set before loadSuccess, which
     * lets the caller see the price as soon as it learns the load succeeded.
     */
    @Override
    public void onRenderSuccess() {
        if (unifiedInterstitialAD != null && isSlotSupportBidding()) {
            setBiddingECPM(unifiedInterstitialAD.getECPM());
        }
        loadSuccess();
    }

    @Override
    public void onRenderFail() {
        // A render failure is reported to the caller as show error -5100, not through loadFail.
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onShowError(-5100, AOLErrorUtil.getErrorMsg(-5100));
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long videoDuration) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {
        if (getVideoAdCallback()!=null){
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        if (getVideoAdCallback()!=null){
            // The message combines the type, SDK code and text, for example code 5002 with message
            // "x" gives "type:gdtcode:5002;message:x".
            getVideoAdCallback().onShowError(-5100,"type:"+getType()+"code:" + adError.getErrorCode()+";message:"+adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }

    @Override
    public void biddingSuccess(int competitiveBid, int highestLossPrice) {
        // The base bookkeeping runs first and still runs when no ad object exists.
        super.biddingSuccess(competitiveBid, highestLossPrice);
        if (unifiedInterstitialAD!=null){
            // bidECPM changes only while an ad object exists, so a win after destroy leaves the
            // stored price as it was.
            bidECPM = competitiveBid;
            Map<String, Object> map = new HashMap<>();
            map.put("expectCostPrice", competitiveBid);
            map.put("highestLossPrice", highestLossPrice);
            unifiedInterstitialAD.sendWinNotification(map);
        }
    }

    @Override
    public void biddingFail(int competitiveBid, int highestPrice, int reason) {
        super.biddingFail(competitiveBid, highestPrice, reason);
        if (unifiedInterstitialAD != null) {
            // Only reason 2 maps to loss reason 1; any other reason, for example 0 or 3, maps to
            // 10001. The adnId sent is always 2.
            int loseReason = reason == 2 ? 1 : 10001;
            Map<String, Object> map = new HashMap<>();
            map.put("winPrice", competitiveBid);
            map.put("lossReason", loseReason);
            map.put("adnId", 2);
            unifiedInterstitialAD.sendLossNotification(map);
        }
    }
}
