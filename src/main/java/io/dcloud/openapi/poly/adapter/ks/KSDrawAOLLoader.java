/*
 * Requests vertical draw video ads from KsAdSDK for one slot and wraps every returned KsDrawAd in
 * a KSDrawAOLEntry, handing the list to loadSuccess; SDK errors and empty results go to loadFail.
 * The loader keeps no ad of its own, so isValid always reports false and the entries carry the
 * ads.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快手竖版视频信息流广告
 */
public class KSDrawAOLLoader extends DCBaseAOLLoader implements KsLoadManager.DrawAdListener {

    public KSDrawAOLLoader(DCloudAOLSlot slot, Activity activity) {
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
    public void load(Map<String, Object> extData) {
        try {
            // A non-numeric slot id makes parseLong throw, which the catch below turns into
            // loadFail(-9999); unlike the other loaders, zero or negative ids are not rejected
            // before the request.
            KsScene.Builder builder = new KsScene.Builder(Long.parseLong(getSlotId()));
            // Sensor type -1 is set only when a privacy config exists and forbids sensors; with no
            // config the scene keeps its default.
            if (KSInit.getInstance().getPrivacyConfig() != null
                    && !KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
                builder.setSensorType(-1);
            }

            KsAdSDK.getLoadManager().loadDrawAd(builder.build(), this);
        } catch (Exception e) {
            loadFail(-9999, "");
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getErrorMsg() {
        return null;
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
    public void onDrawAdLoad(List<KsDrawAd> list) {
        if (list == null || list.size() == 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        List<DCBaseAOL> entries = new ArrayList<>();
        for (KsDrawAd ad : list) {
            KSDrawAOLEntry entry = new KSDrawAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(ad);
            // ECPM is copied onto each entry only for slots that take part in bidding.
            if (isSlotSupportBidding()) {
                entry.setBiddingECPM(ad.getECPM());
            }
            entries.add(entry);
        }
        loadSuccess(entries);
    }
}
