/*
 * Loader for feed ads. Once CSJInit reports success, it builds an AdSlot sized from the slot width
 * and requests either template-rendered ads or native feed ads. Each returned ad becomes a
 * CSJFeedAOLEntry flagged with the loader's express setting. Results come back through the two
 * load listener methods, which call loadSuccess with the wrapped list or loadFail when the list is
 * null or empty. SDK errors and init failures also end in loadFail. init has to be called first so
 * that load has an app id.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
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

class CSJFlowAOLLoader extends DCBaseAOLLoader implements TTAdNative.NativeExpressAdListener, TTAdNative.FeedAdListener {
    /**
     * Null until init runs; it is passed to CSJInit on every load.
     */
    public String appId;

    public CSJFlowAOLLoader(DCloudAOLSlot dcloudAOLSlot, Activity activity) {
        super(dcloudAOLSlot, activity);
    }

    @Override
    public void load(Map<String, Object> remoteExtra) {
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // Only the width comes from the slot. The express height is passed as 0, and the
                // image size is fixed at 640 by 320 whatever the slot size is.
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
                int width = (int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, true);
                AdSlot slot = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(getSlot().getCount())
                        .setExpressViewAcceptedSize(width, 0)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("dc_adn", remoteExtra == null ? null : remoteExtra.get("dc_adn"))
                                .setExtraObject("show_adn_load_error_detail", true)
                                .setBidNotify(true).build())
                        .build();
                // startLoadTime runs only after init succeeds here, unlike the draw loader, which
                // also calls it before init.
                startLoadTime();
                // For the "csj" type only express ads can be requested, and a non-express slot
                // fails with 200002 without calling the SDK. Other types always use loadFeedAd,
                // whatever isExpressAd returns.
                if ("csj".equals(getType())) {
                    if (isExpressAd()) {
                        mTTAdNative.loadNativeExpressAd(slot, CSJFlowAOLLoader.this);
                    } else {
                        loadFail(200002, AOLErrorUtil.getErrorMsg(200002));
                    }
                } else {
                    mTTAdNative.loadFeedAd(slot, CSJFlowAOLLoader.this);
                }
            }

            @Override
            public void fail(int code, String msg) {
                loadFail(code, msg);
            }
        });
    }

    @Override
    public void init(String appId, String appKey) {
        this.appId = appId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Each ad becomes its own entry, and the express flag is copied from the loader, not from
        // the ad.
        if (ads != null && ads.size() > 0) {
            List<DCBaseAOL> aols = new ArrayList<>();
            for (TTNativeExpressAd ad : ads) {
                // 模版渲染——信息流
                CSJFeedAOLEntry nativeAd = new CSJFeedAOLEntry(getSlot(), getActivity());
                nativeAd.setAdEntry(ad);
                nativeAd.setExpressAd(isExpressAd());
                aols.add(nativeAd);
            }
            loadSuccess(aols);
            return;
        }

        // Reached when the list is null or empty.
        loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (ads != null && ads.size() > 0) {
            List<DCBaseAOL> aols = new ArrayList<>();
            for (TTFeedAd ad : ads) {
                //非模版渲染——信息流
                CSJFeedAOLEntry nativeAd = new CSJFeedAOLEntry(getSlot(), getActivity());
                nativeAd.setAdEntry(ad);
                nativeAd.setExpressAd(isExpressAd());
                // The bidding price lookup happens only on the native feed path, and a zero or
                // negative ecpm is not applied to the entry.
                if (isSlotSupportBidding()) {
                    BiddingResult biddingResult= BiddingHelper.getBiddingResult(ad, getSlotId());
                    if (biddingResult != null && biddingResult.ecpm > 0) {
                        nativeAd.setBiddingECPM((int) biddingResult.ecpm);
                    }
                }

                aols.add(nativeAd);
            }
            loadSuccess(aols);
            return;
        }

        loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
    }
}
