// Stand-in for the GDT SDK's self-render (unified native) ad loader.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.AdPlatform;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        int[] placement = AdPlatform.placement(posId);
        if (placement == null) {
            listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(count, 1); i++) {
            ads.add(new StandInNativeData(posId, placement));
        }
        // Called before loadData returns; the GDT SDK answers later, after a network fetch.
        listener.onADLoaded(ads);
    }
}
