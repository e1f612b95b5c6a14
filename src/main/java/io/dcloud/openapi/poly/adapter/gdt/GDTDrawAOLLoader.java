/*
 * Requests native unified ads for a draw-video slot and turns each video ad in the response into a
 * GDTDrawAOLEntry. load starts the SDK and, on success, builds a NativeUnifiedAD with this object
 * as its listener. Results then arrive in onADLoaded or onNoAD, which report back through
 * loadSuccess or loadFail.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GDTDrawAOLLoader extends DCBaseAOLLoader implements NativeADUnifiedListener {

    public GDTDrawAOLLoader(DCloudAOLSlot data, Activity activity) {
        super(data, activity);
    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public void load(Map<String, Object> params) {
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(
                        getActivity(),
                        getSlotId(),
                        GDTDrawAOLLoader.this
                );
                // The slot's count is the number of ads asked for in this one request.
                nativeUnifiedAD.loadData(getSlot().getCount());
            }

            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }
        });
    }

    @Override
    public void init(String appId, String appKey) {
        GDTInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        // A null list, an empty list and a list with no video ads all end in the same failure code
        // and message.
        if (null != ads && ads.size() != 0) {
            List<DCBaseAOL> entries = new ArrayList<>();
            for (NativeUnifiedADData ad : ads) {
                // Only pattern type 2 ads are kept; for example, a response of types 1, 2, 2
                // yields two entries. The ECPM is attached only when the slot takes part in
                // bidding.
                if (ad.getAdPatternType() == 2) {//视频广告
                    GDTDrawAOLEntry entry = new GDTDrawAOLEntry(getSlot(), getActivity());
                    entry.setAdEntry(ad);
                    if (isSlotSupportBidding())
                        entry.setBiddingECPM(ad.getECPM());
                    entries.add(entry);
                }
            }
            if (entries.size() == 0) {
                loadFail(-5004, AOLErrorUtil.getErrorMsg(200000));
                return;
            }
            loadSuccess(entries);
        } else {
            loadFail(-5004, AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // SDK errors pass through with the SDK's own code and message.
        loadFail(error.getErrorCode(), error.getErrorMsg());
    }



    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return false;
    }

}
