/*
 * Loader for draw-video ads. load first has CSJInit initialise the SDK, then builds an AdSlot from
 * the slot's size, count and id and requests either express draw ads or draw-feed ads, depending
 * on the loader type. The SDK answers through this object's listener methods. They wrap each
 * returned ad in a CSJDrawAOLEntry and pass the list to loadSuccess, or call loadFail on errors
 * and empty results. init must run before load, since it supplies the app id that load passes to
 * CSJInit.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.AdSizeUtil;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingHelper;
import io.dcloud.openapi.poly.adapter.csj.bd.BiddingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CSJDrawAOLLoader extends DCBaseAOLLoader implements TTAdNative.NativeExpressAdListener, TTAdNative.DrawFeedAdListener {

    /**
     * Set only by init and read by load; it stays null if load runs first.
     */
    public String appId;

    public CSJDrawAOLLoader(DCloudAOLSlot dcloudAOLSlot, Activity activity) {
        super(dcloudAOLSlot, activity);
    }

    @Override
    public final void load(Map<String, Object> remoteExtra) {
        startLoadTime();
        // The ad request is issued inside the init callback, so no request happens until
        // initialisation succeeds; an init failure goes straight to loadFail.
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // Slot width and height are converted and cast to whole numbers before being used
                // as the accepted express view size.
                int width = (int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, false);
                int height = (int) AdSizeUtil.convertSize(getSlot().getHeight(), getActivity(), true, false);

                TTAdManager mTTAdManager = TTAdSdk.getAdManager();
                // A null remoteExtra is tolerated: the dc_adn extra is then set to null instead of
                // throwing.
                AdSlot slot = new AdSlot.Builder()
                        .setAdCount(getSlot().getCount())
                        .setCodeId(getSlotId())
                        .setExpressViewAcceptedSize(width, height)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("dc_adn", remoteExtra == null ? null : remoteExtra.get("dc_adn"))
                                .setExtraObject("show_adn_load_error_detail", true)
                                .setBidNotify(true).build())
                        .build();
                startLoadTime();
                // The "csj" type takes the express path, which is answered by
                // onNativeExpressAdLoad; every other type uses loadDrawFeedAd, which is answered
                // by onDrawFeedAdLoad.
                if ("csj".equals(getType())) {
                    mTTAdManager.createAdNative(getActivity()).loadExpressDrawFeedAd(slot, CSJDrawAOLLoader.this);
                } else {// Draw
                    mTTAdManager.createAdNative(getActivity()).loadDrawFeedAd(slot, CSJDrawAOLLoader.this);
                }
            }

            @Override
            public void fail(int code, String msg) {
                loadFail(code, msg);
            }
        });
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final void destroy() {

    }

    @Override
    public final void init(String appId, String appKey) {
        this.appId = appId;
    }

    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null list and an empty list both count as a failure.
        if (list == null || list.size() == 0) {
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
        } else {
            List<DCBaseAOL> aols = new ArrayList<>();
            for (TTNativeExpressAd ad : list) {
                // Express results get no bidding price; only the draw-feed path below looks one
                // up.
                CSJFeedAOLEntry nativeAd = new CSJDrawAOLEntry(getSlot(), getActivity());
                nativeAd.setAdEntry(ad);
                aols.add(nativeAd);
            }
            loadSuccess(aols);
        }
    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
        if (list == null || list.size() == 0) {
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
        } else {
            List<DCBaseAOL> aols = new ArrayList<>();
            for (TTDrawFeedAd ad : list) {

                CSJFeedAOLEntry nativeAd = new CSJDrawAOLEntry(getSlot(), getActivity());
                nativeAd.setAdEntry(ad);
                // The price is attached only when the slot supports bidding and the helper returns
                // a result with a positive ecpm; otherwise the entry keeps whatever value the
                // parent holds.
                if (isSlotSupportBidding()) {
                    BiddingResult biddingResult= BiddingHelper.getBiddingResult(ad, getSlotId());
                    if (biddingResult != null && biddingResult.ecpm > 0) {
                        nativeAd.setBiddingECPM((int) biddingResult.ecpm);
                    }
                 }
                aols.add(nativeAd);
            }
            loadSuccess(aols);
        }
    }
}
