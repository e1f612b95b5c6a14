/*
 * Loads GDT feed ads for one slot and relays each ad's later events to a per-ad entry object. load
 * waits for the SDK to start, then issues either an express request sized from the slot width or a
 * unified native request, both asking for the slot's count. Unified results go to a
 * GDTNativeAOLLoader that wraps this loader, while express results come back to onADLoaded here.
 * Each express view is wrapped in a GDTFeedAOLEntry stored as the view's tag, which the render,
 * exposure, click and close handlers read back to reach that entry's feed callback.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.AdSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GDTFeedAOLLoader extends DCBaseAOLLoader implements NativeExpressAD.NativeExpressADListener {

    public GDTFeedAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }
    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void load(Map<String, Object> params) {
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                // The slot width is converted through AdSizeUtil against the activity and
                // truncated to int; only the width is fixed, since AUTO_HEIGHT leaves the height
                // to the SDK.
                int adWidth = (int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true,true);
                // Load timing starts only after the SDK start has succeeded, just before the
                // request is issued.
                startLoadTime();
                if (isExpressAd()) {
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize(adWidth, ADSize.AUTO_HEIGHT), getSlotId(), GDTFeedAOLLoader.this);
                    nativeExpressAD.loadAD(getSlot().getCount());
                } else {
                    // Unified results are routed to a GDTNativeAOLLoader built from this loader,
                    // so onADLoaded below only handles the express path.
                    NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(getActivity(), getSlotId(), new GDTNativeAOLLoader(GDTFeedAOLLoader.this));
                    nativeUnifiedAD.loadData(getSlot().getCount());
                }
            }

            @Override
            public void onStartFailed(Exception e) {
                // SDK start failure is reported as -4001 with the exception's message.
                loadFail(-4001, e.getMessage());
            }
        });
    }

    @Override
    public void init(String appId, String channelId) {
        GDTInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // A null or empty list counts as no fill and fails with -5004; a list of three views
        // yields three entries passed to loadSuccess together.
        if (adList!=null&&adList.size()!=0){
            List<DCBaseAOL> nativeList = new ArrayList<>();
            for (NativeExpressADView adView: adList){
                GDTFeedAOLEntry entry = new GDTFeedAOLEntry(getSlot(),getActivity());
                entry.setAdEntry(adView);
                // The per-ad ECPM is recorded only for bidding slots.
                if (isSlotSupportBidding()) {
                    entry.setBiddingECPM(adView.getECPM());
                }
                nativeList.add(entry);
                // The handlers below cast this tag back to GDTFeedAOLEntry, so the tag must be set
                // before the SDK can deliver render or exposure events for the view.
                adView.setTag(entry);
            }
            loadSuccess(nativeList);
        }else{
            loadFail(-5004,AOLErrorUtil.getErrorMsg(200000));
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        GDTFeedAOLEntry entry = (GDTFeedAOLEntry)adView.getTag();
        // If no feed callback has been registered on the entry yet, the event is dropped.
        if (entry.getFeedAdCallback()!=null){
            entry.getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        GDTFeedAOLEntry entry = (GDTFeedAOLEntry)adView.getTag();
        if (entry.getFeedAdCallback()!=null){
            entry.getFeedAdCallback().onRenderSuccess();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        GDTFeedAOLEntry entry = (GDTFeedAOLEntry)adView.getTag();
        if (entry.getFeedAdCallback()!=null){
            entry.getFeedAdCallback().onShow();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        GDTFeedAOLEntry entry = (GDTFeedAOLEntry)adView.getTag();
        if (entry.getFeedAdCallback()!=null){
            entry.getFeedAdCallback().onClicked();
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        GDTFeedAOLEntry entry = (GDTFeedAOLEntry)adView.getTag();
        if (entry.getFeedAdCallback()!=null){
            // Close is forwarded with an empty string as its argument.
            entry.getFeedAdCallback().onClosed("");
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK's own error code and message are passed to loadFail unchanged.
        loadFail(adError.getErrorCode(),adError.getErrorMsg());
    }
}
