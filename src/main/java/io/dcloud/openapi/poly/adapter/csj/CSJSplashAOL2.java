/*
 * Loads a splash ad through TTAdSdk and shows its splash view in a container the caller supplies,
 * passing the ad's events to the video ad callback. Calls must come in order: init stores the app
 * id, then load has CSJInit initialise the SDK and requests the ad, and showIn works only after
 * onSplashLoadSuccess has stored splashAd. The same instance listens for the load result and, once
 * the load succeeds, for the ad's show, click and close events. When the slot supports bidding,
 * the ecpm from BiddingHelper is recorded before loadSuccess is called.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;
import io.dcloud.openapi.core.util.ScreenUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingResult;

import java.util.Map;

public class CSJSplashAOL2 extends DCBaseAOLLoader implements CSJSplashAdListener,SplashAdListener {
    /**
     * Set only in onSplashLoadSuccess, so it stays null until a load succeeds; while null, isValid
     * returns false and showIn reports -5008.
     */
    public CSJSplashAd splashAd;
    /**
     * Written by init and read by load when it calls CSJInit, so init has to run before load.
     */
    public String appId;
    public CSJSplashAOL2(DCloudAOLSlot aolSlot, Activity activity) {
        super(aolSlot, activity);
    }

    @Override
    public boolean isValid() {
        return splashAd != null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void showIn(ViewGroup container) {
        if (splashAd != null) {
            if (container != null) {
                // The view must be added on the main thread. From any other thread the add is
                // posted to the main handler, and splashAd is read when the posted task runs.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    container.addView(splashAd.getSplashView());
                } else {
                    MainHandlerUtil.getMainHandler().post(() -> container.addView(splashAd.getSplashView()));
                }
            }else {
                // A loaded ad with no container sends -5014 to the video callback, if one is set,
                // and adds nothing.
                if(getVideoAdCallback()!=null){
                    getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
                }
            }
        } else {
            // No ad has loaded yet, so -5008 is reported instead.
            if(getVideoAdCallback()!=null){
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }

    @Override
    public void load(Map<String, Object> map) {

        // The ad is requested only inside success, after the SDK has initialised; an init failure
        // goes straight to loadFail with the SDK's code and message.
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                // A slot width or height of 0 falls back to ScreenUtil.dw or dh of the activity,
                // so a 0x0 slot asks for a screen-sized image. The "dc_adn" entry from the map, or
                // null when the map is null, goes into the mediation extras, where
                // CDAdapterHelper.load looks for it.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(getSlot().getWidth() ==0?ScreenUtil.dw(getActivity()):getSlot().getWidth(), getSlot().getHeight() == 0?ScreenUtil.dh(getActivity()):getSlot().getHeight())
                        .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("dc_adn", map==null?null:map.get("dc_adn")).setExtraObject("show_adn_load_error_detail",true).setBidNotify(true).build()).build();
                // The load timer starts just before the request is sent.
                startLoadTime();
                // This instance receives the load result, with a timeout argument of 5000.
                ttAdManager.createAdNative(getActivity()).loadSplashAd(adSlot, CSJSplashAOL2.this, 5000);
            }

            @Override
            public void fail(int code, String msg) {
                loadFail(code, msg);
            }
        });
    }

    /**
     * Only the app id is kept, so this must be called before load.
     */
    public final void init(String appId, String appKey) {
        this.appId = appId;

    }
    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        // The ecpm is recorded only when it is positive, and it is cut to an int: 12.7 becomes 12.
        // A null result, or an ecpm of 0 or less, leaves the earlier value in place.
        if(isSlotSupportBidding()){
            BiddingResult result = BiddingHelper.getBiddingResult(ad,getSlotId());
            if(result!=null){
                double ecpm = result.ecpm;
                if(ecpm>0){
                    setBiddingECPM((int)ecpm);
                }
            }
        }
        // The ad is stored and its show listener set before loadSuccess, so isValid is already
        // true and events are wired up by the time success is reported.
        this.splashAd = ad;
        splashAd.setSplashAdListener(this);
        loadSuccess();
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        loadFail(error.getCode(),error.getMsg());
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        // A render failure goes out as a show error, using the SDK's own code and message.
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onShowError(error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        // "dc_video_adn" is the key CDSplashLoader uses for its loader. The ad found there
        // becomes the sub ad.
        if(splashAd.getMediaExtraInfo()!=null&&splashAd.getMediaExtraInfo().containsKey("dc_video_adn")){

            // The stored value must be a DCBaseAOL, or the cast throws a ClassCastException. The
            // field splashAd is read here, not the ad parameter.
            setSubAd((DCBaseAOL)splashAd.getMediaExtraInfo().get("dc_video_adn"));
        }
        // The sub ad is set before onShow, so the callback can already see it.
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        // Every close is reported the same way, whatever closeType is.
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onClose();
        }
    }
}
