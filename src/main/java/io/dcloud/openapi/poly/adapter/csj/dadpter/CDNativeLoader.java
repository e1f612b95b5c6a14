/*
 * A mediation custom native loader. load stores the context as an Activity and gets the ads of the
 * "dc_adn" toggle through CDAdapterHelper, either straight away or later through the
 * CADLoadListener methods. Each ad is wrapped in a CDNativeAd, which is a MediationCustomDrawAd,
 * and the whole list goes to callLoadSuccess.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;

public class CDNativeLoader extends MediationCustomNativeLoader implements IToggle.CADLoadListener {
    public Activity activity;

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // The cast throws if the context is not an Activity. The field has to be set before the
        // helper can answer, because onLoadSuccess builds every wrapper with it.
        activity = (Activity)context;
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
        // A null or empty list, from either route, fails with -5005.
        if (ads==null||ads.isEmpty()){
            onLoadFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
        }else{
            List<MediationCustomDrawAd> clientList = new ArrayList<>();
            for (DCBaseAOL client : ads){
                CDNativeAd csjDrawAd = new CDNativeAd(client,activity);
                // For bidding type 1, each wrapper's price is the ad's ecpm, with negatives raised
                // to 0.
                if (getBiddingType() == 1) {
                    csjDrawAd.setBiddingPrice(client.getBiddingECPM()<0?0:client.getBiddingECPM());
                }
                clientList.add(csjDrawAd);
            }
            callLoadSuccess(clientList);
        }
    }

    @Override
    public void onLoadFail(int code, String msg) {
        callLoadFail(code, msg);
    }
}
