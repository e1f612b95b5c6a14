// Stand-in for the GDT SDK's express feed ad: the view it renders itself into.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandInAd;
import com.qq.e.comm.pi.IBidding;

import java.util.Map;

/** render() lays out the plain view at the requested size; "Close" closes the ad. */
public class NativeExpressADView extends FrameLayout implements IBidding {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final String posId;
    private final int ecpm;
    private final ADSize size;
    private boolean exposed, destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, String posId, int ecpm, ADSize size) {
        super(context);
        this.listener = listener;
        this.posId = posId;
        this.ecpm = ecpm;
        this.size = size;
    }

    public void render() {
        if (destroyed) {
            listener.onRenderFail(this);
            return;
        }
        removeAllViews();
        addView(StandInAd.plainView(getContext(), "Close", () -> listener.onADClicked(this), () -> listener.onADClosed(this)));
        float density = getResources().getDisplayMetrics().density;
        // Sizes are not measured from the ad, whereas the GDT SDK fits the view to what it
        // renders. For example, at density 2, ADSize(300, AUTO_HEIGHT) gives 600 by 240 px, a
        // fixed 120 dp high.
        setLayoutParams(new ViewGroup.LayoutParams(size.width > 0 ? (int) (size.width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                size.height > 0 ? (int) (size.height * density) : (int) (120 * density)));
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && getChildCount() > 0) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public boolean isValid() {
        return !destroyed;
    }

    public int getECPM() {
        return ecpm;
    }

    @Override
    public void setBidECPM(int price) {
        StandInAd.bidPrice(posId, price);
    }

    public void sendWinNotification(Map<String, Object> map) {
        StandInAd.win(posId, map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        StandInAd.loss(posId, map);
    }
}
