/*
 * Every SDK callback ends in exactly one loadSuccess or loadFail call on the loader passed to the
 * constructor. That loader also supplies the slot, the activity and whether the slot bids for each
 * new entry.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the self-render (unified) feed ads that GDTFeedAOLLoader requested and reports them,
 * each wrapped in a GDTFeedAOLEntry, or the failure on that loader.
 */
class GDTNativeAOLLoader implements NativeADUnifiedListener {
    private final GDTFeedAOLLoader loader;

    public GDTNativeAOLLoader(GDTFeedAOLLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        // A null or empty list counts as a failure with a fixed code, so loadSuccess never
        // receives an empty list.
        if (ads == null || ads.isEmpty()) {
            loader.loadFail(-5004, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        List<DCBaseAOL> entries = new ArrayList<>();
        for (NativeUnifiedADData ad : ads) {
            // Each ad gets its own entry, and the SDK's order is kept in the list.
            GDTFeedAOLEntry entry = new GDTFeedAOLEntry(loader.getSlot(), loader.getActivity());
            entry.setAdEntry(ad);
            // Only bidding slots copy the SDK's eCPM; other entries keep whatever bidding price
            // they start with.
            if (loader.isSlotSupportBidding()) {
                entry.setBiddingECPM(ad.getECPM());
            }
            entries.add(entry);
        }
        loader.loadSuccess(entries);
    }

    @Override
    public void onNoAD(AdError adError) {
        loader.loadFail(adError.getErrorCode(), adError.getErrorMsg());
    }
}
