// Stand-in for the GDT SDK's express (template-rendered) feed ad loader.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.AdPlatform;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        int[] placement = AdPlatform.placement(posId);
        if (placement == null) {
            listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
            return;
        }
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < Math.max(count, 1); i++) {
            views.add(new NativeExpressADView(context, listener, posId, placement[0], size));
        }
        // The result arrives before loadAD returns, whereas the GDT SDK fetches over the network
        // and calls back later.
        listener.onADLoaded(views);
    }
}
