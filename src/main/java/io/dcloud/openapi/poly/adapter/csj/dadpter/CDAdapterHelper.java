/*
 * Shared by the mediation custom loaders. load looks for an IToggle stored under "dc_adn" in the
 * AdSlot's mediation extras. If that toggle is still loading, the caller is registered as its
 * CADLoadListener and gets the result later; if not, the toggle's successful ads, or a -5005
 * failure, come back at once through LoadCallback. handleBidResult passes a mediation bid outcome
 * on to the wrapped DCBaseAOL.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import com.bytedance.sdk.openadsdk.AdSlot;

import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.List;

public class CDAdapterHelper {
    public static void load(AdSlot adSlot,IToggle.CADLoadListener cadLoadListener,LoadCallback loadCallback){
        // With no mediation slot, no extras, or a value under "dc_adn" that is null or not an
        // IToggle, the request fails with -5005.
        if(adSlot.getMediationAdSlot()!=null&&adSlot.getMediationAdSlot().getExtraObject()!=null&&adSlot.getMediationAdSlot().getExtraObject().get("dc_adn")instanceof IToggle){
            IToggle toggle =  (IToggle)adSlot.getMediationAdSlot().getExtraObject().get("dc_adn");
            // While the toggle is still loading, loadCallback is never called; the result comes
            // later through the listener.
            if(toggle.isLoading()){
                toggle.setCADLoadListener(cadLoadListener);
            }else{
                List<DCBaseAOL> ads = toggle.getSuccessAds();
                if(ads==null||ads.isEmpty()){
                    loadCallback.onFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
                }else{
                    loadCallback.onSuccess(ads);
                }
            }
        }else{
            loadCallback.onFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
        }
    }

    public interface LoadCallback{
        void onSuccess(List<DCBaseAOL> ads);
        void onFail(int code,String msg);
    }

    /**
     * Does nothing for a null client or one whose slot doesn't support bidding. On a win, the
     * winning price is cut to an int. On a loss, reason 1 maps to 2, 2 maps to 1 and any other
     * value to 3; with an own ecpm of 300, biddingFail receives 600, 300 and the mapped reason.
     */
    public static void handleBidResult(DCBaseAOL client, boolean winBid, double ecpm, int biddingLossReason) {
        if (client!=null&&client.isSlotSupportBidding()) {
            if (winBid) {
                // 竞价胜利
                client.biddingSuccess((int)ecpm,0);
            } else {
                // 自身出价小于 0 时按 1 计
                int lossEcpm = client.getBiddingECPM() < 0 ? 1 : client.getBiddingECPM();
                // 将竞败原因码转换为 DCloud 的原因码
                int reason = biddingLossReason == 1 ? 2 : biddingLossReason == 2 ? 1 : 3  ;
                // 竞价失败
                client.biddingFail(lossEcpm * 2, client.getBiddingECPM(), reason);
            }
        }
    }
}
