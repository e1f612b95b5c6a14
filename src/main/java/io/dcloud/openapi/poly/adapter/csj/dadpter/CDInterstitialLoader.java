/*
 * An interstitial custom loader that sits in front of a DCBaseAOLLoader. load goes through
 * CDAdapterHelper. On success the first ad becomes loader, this class becomes its video callback,
 * and the loader is placed in the media extras under "dc_video_adn". showAd hands off to
 * loader.show. The loader's show, click, skip and close events turn into interstitial callbacks,
 * and bid results are passed on to the loader.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import io.dcloud.openapi.core.interfaces.AOLLoader.VAOLInteractionListener;
import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDInterstitialLoader extends MediationCustomInterstitialLoader implements IToggle.CADLoadListener, VAOLInteractionListener {
   /**
    * Null until a load succeeds; showAd and receiveBidResult both use it.
    */
   public DCBaseAOLLoader loader;
   @Override
   public void showAd(Activity activity) {
      loader.show(activity);
   }

   @Override
   public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
      CDAdapterHelper.load(adSlot, this, new CDAdapterHelper.LoadCallback() {
         @Override
         public void onSuccess(List<DCBaseAOL> ads) {
            onLoadSuccess(ads);
         }

         @Override
         public void onFail(int code, String msg) {
            onLoadFail(code,msg);
         }
      });
   }

   @Override
   public void onLoadSuccess(List<? extends DCBaseAOL> ads) {
      if (ads==null||ads.isEmpty()){
         onLoadFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
      }else{
         try{
            // Only the first ad is used. If it is not a DCBaseAOLLoader the cast throws, and the
            // catch below turns any exception in this block into -5005.
            loader = (DCBaseAOLLoader)ads.get(0);
            loader.setVideoAdCallback(this);
            // CSJFullScreenVideoAOL.onAdShow reads this same key to pick up the sub ad.
            setMediaExtraInfo(new HashMap<String,Object>(){
               {
                  put("dc_video_adn",loader);
               }
            });

            // For bidding type 1 the reported price is the loader's ecpm with negatives raised to
            // 0, so -1 is reported as 0.
            if (getBiddingType() == 1) {
               int ecpm = loader.getBiddingECPM();
               ecpm = ecpm < 0?0:ecpm;
               callLoadSuccess(ecpm);
            }else {
               callLoadSuccess();
            }
         }catch (Exception e){
            onLoadFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
         }
      }
   }

   @Override
   public void onLoadFail(int code, String msg) {
      callLoadFail(code, msg);
   }

   @Override
   public void onShow() {
      callInterstitialShow();
   }

   @Override
   public void onClick() {
      callInterstitialAdClick();
   }

   @Override
   public void onVideoPlayEnd() {

   }

   @Override
   public void onSkip() {
      // Skip and close both report the interstitial as closed.
      callInterstitialClosed();
   }

   @Override
   public void onClose() {
      callInterstitialClosed();
   }

   @Override
   public void onShowError(int code, String msg) {

   }

   public void onPaidGet(long revenue, String ecpm, int precision) {

   }

   @Override
   public void receiveBidResult(boolean winBid, double winPrice, int lossReason, Map<String, Object> option) {
      // If no load has succeeded, loader is null and handleBidResult ignores the call.
      CDAdapterHelper.handleBidResult(loader,winBid,winPrice,lossReason);
   }

   @Override
   public AdIsReadyStatus isReadyCondition() {
      // Always reports ready, whatever state loader is in.
      return AdIsReadyStatus.AD_IS_READY;
   }
}
