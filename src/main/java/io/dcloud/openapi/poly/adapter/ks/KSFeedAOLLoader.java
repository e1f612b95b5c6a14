/*
 * Loads feed ads for a slot either as template ads (loadConfigFeedAd, answered in onFeedAdLoad) or
 * as self-rendered native ads (loadNativeAd, answered in onNativeAdLoad), choosing by isExpressAd.
 * Both callbacks wrap each ad in a KSFeedAOLEntry marked with the matching express flag and pass
 * the list to loadSuccess, while onError and empty results go to loadFail. The loader holds no ad
 * itself, so isValid stays false.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快手信息流广告
 */
public class KSFeedAOLLoader extends DCBaseAOLLoader implements KsLoadManager.FeedAdListener, KsLoadManager.NativeAdListener {

    public KSFeedAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void load(Map<String, Object> extData) {

        // A missing or non-numeric id leaves the value at 0, so one check covers unparsable, zero
        // and negative ids alike; for example "abc" and "-5" both end in loadFail(-9999) before
        // any request.
        long slotIdLong = 0;
        try {
            slotIdLong = Long.parseLong(getSlotId());
        } catch (Exception e) {
        }
        if (slotIdLong <= 0) {
            loadFail(-9999, "");
            return;
        }

        KsScene.Builder builder = new KsScene.Builder(slotIdLong);

        // Width and height are set only when positive, so a zero or negative slot size leaves that
        // dimension unset on the scene.
        if (getSlot().getWidth() > 0) {
            builder.width(getSlot().getWidth());
        }
        if (getSlot().getHeight() > 0) {
            builder.height(getSlot().getHeight());
        }
        // 广告数量上限
        builder.adNum(getSlot().getCount());
        if (KSInit.getInstance().getPrivacyConfig() != null && !KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
            builder.setSensorType(-1);
        }
        // The load timer starts only after all validation, so the early failures above are not
        // timed.
        startLoadTime();
        try {
            if (isExpressAd()) {
                // 广告类型为模板信息流
                KsAdSDK.getLoadManager().loadConfigFeedAd(builder.build(), this);
            } else {
                // 广告类型为自渲染信息流
                KsAdSDK.getLoadManager().loadNativeAd(builder.build(), this);
            }
        } catch (Exception e) {
            loadFail(-9999, "");
        }
    }

    @Override
    public void init(String appId, String secret) {
        KSInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onNativeAdLoad(List<KsNativeAd> list) {
        if (list == null || list.size() == 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        List<DCBaseAOL> entries = new ArrayList<>();
        for (KsNativeAd ad : list) {
            KSFeedAOLEntry entry = new KSFeedAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(ad);
            // The express flag comes from which callback delivered the ad: false here for native
            // ads, true in onFeedAdLoad for template ads.
            entry.setExpressAd(false);
            if (isSlotSupportBidding()) {
                entry.setBiddingECPM(ad.getECPM());
            }
            entries.add(entry);
        }
        loadSuccess(entries);
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        if (list == null || list.size() == 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        List<DCBaseAOL> entries = new ArrayList<>();
        for (KsFeedAd ad : list) {
            KSFeedAOLEntry entry = new KSFeedAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(ad);
            entry.setExpressAd(true);
            if (isSlotSupportBidding()) {
                entry.setBiddingECPM(ad.getECPM());
            }
            entries.add(entry);
        }
        loadSuccess(entries);
    }
}
