// Stand-in for the Huawei SDK's native ad container, which reports the impression and clicks of its ad.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {
    private View titleView;
    private NativeAd nativeAd;

    public NativeView(Context context) {
        super(context);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    /** Binds the ad: a tap on the view or its title is a click, being in a window the impression. */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        OnClickListener click = v -> nativeAd.clicked();
        setOnClickListener(click);
        if (titleView != null) {
            titleView.setOnClickListener(click);
        }
        if (isAttachedToWindow()) {
            nativeAd.shown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.shown();
        }
    }
}
