/*
 * A mediation custom draw loader. load stores the context as an Activity and asks CDAdapterHelper
 * for the ads held by the "dc_adn" toggle. Those ads arrive either straight away through the
 * LoadCallback or later through this class's CADLoadListener methods. Either way, each ad is
 * wrapped in a CDDrawAd and the whole list goes to callLoadSuccess.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;

public class CDDrawLoader extends MediationCustomDrawLoader implements IToggle.CADLoadListener {
    public Activity activity;
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // The cast throws if the context is not an Activity. onLoadSuccess needs this field to
        // build its wrappers, so it is set before the helper can answer.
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
        // A null or empty list is reported as -5005.
        if (ads==null||ads.isEmpty()){
            onLoadFail(-5005, AOLErrorUtil.getErrorMsg(-5005));
        }else{
            List<MediationCustomDrawAd> clientList = new ArrayList<>();
            for (DCBaseAOL client : ads){
                CDDrawAd csjDrawAd = new CDDrawAd(client,activity);
                // For bidding type 1, each wrapper's price is the ad's own ecpm with negatives
                // raised to 0: -1 becomes 0 and 250 stays 250.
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
