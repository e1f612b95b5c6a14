/*
 * Bridges a mediation custom splash slot to a DCloud ad loader, using the same load path as the
 * reward loader. CDAdapterHelper's callback reaches onLoadSuccess or onLoadFail, and the first
 * returned loader is stored and given this object as its video callback. Playback events then
 * become splash notifications. Play end, close, show error and a missing ad all end the splash
 * through the dismiss callback.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDSplashLoader extends MediationCustomSplashLoader implements IToggle.CADLoadListener, AOLLoader.VAOLInteractionListener {


    public DCBaseAOLLoader adLoader;
    public void showAd(ViewGroup viewGroup) {
        //必须显示在UI线程
        MainHandlerUtil.getMainHandler().post(() ->{
            if (adLoader != null) {
                adLoader.showIn(viewGroup);
            } else {
                // With no loaded ad the splash is dismissed instead of shown, so the host is not
                // left waiting.
                callSplashAdDismiss();
            }
        });
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        CDAdapterHelper.load(adSlot, this, new CDAdapterHelper.LoadCallback() {
            @Override
            public void onSuccess(List<DCBaseAOL> list) {
                onLoadSuccess(list);
            }
            @Override
            public void onFail(int code, String message) {
                onLoadFail(code, message);
            }
        });
    }

    @Override
    public void onShow() {
        callSplashAdShow();
    }

    @Override
    public void onClick() {
        callSplashAdClicked();
    }

    @Override
    public void onPaidGet(long cent, String currencyType, int precision) {
    }

    @Override
    public void onVideoPlayEnd() {
        //播放完毕后结束展示
        callSplashAdDismiss();
    }

    @Override
    public void onSkip() {
        callSplashAdSkip();
    }

    @Override
    public void onClose() {
        callSplashAdDismiss();
    }

    @Override
    public void onShowError(int code, String message) {
        // Show errors are not reported as errors; the splash is simply dismissed.
        callSplashAdDismiss();
    }

    @Override
    public void onLoadSuccess(List<? extends DCBaseAOL> list) {
        try {
            // A null list, an empty list or a wrongly typed entry throws here and falls to the
            // catch, which reports -5005.
            adLoader = (DCBaseAOLLoader) list.get(0);
            adLoader.setVideoAdCallback(this);
            // The anonymous HashMap subclass puts the adLoader assigned just above under the key
            // dc_video_adn.
            this.setMediaExtraInfo(new HashMap<String, Object>(){
                {
                    put("dc_video_adn", adLoader);
                }
            });
            if (getBiddingType() == 1) {
                // Only bidding type 1 passes a price, and negative values are clamped to 0.
                int biddingECPM = adLoader.getBiddingECPM();
                if (biddingECPM < 0) biddingECPM = 0;
                callLoadSuccess(biddingECPM);
            } else {
                callLoadSuccess();
            }
        } catch (Exception e) {
            onLoadFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
        }
    }

    @Override
    public void onLoadFail(int code, String message) {
        callLoadFail(code, message);
    }

    @Override
    public void receiveBidResult(boolean win, double winPrice, int lossReason, Map<String, Object> adm) {
        super.receiveBidResult(win, winPrice, lossReason, adm);
        CDAdapterHelper.handleBidResult(adLoader, win, winPrice, lossReason);

    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Always reports ready, whether or not adLoader was loaded.
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

}
