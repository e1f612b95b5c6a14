/*
 * Builds a NativeView for a single native ad in code, with no layout file. The block spans its
 * parent's width at a fixed height, shows the ad title across the whole block and lays a close
 * label over its top end corner. The ad is attached to the view last, after the title view and the
 * dislike listener are in place.
 */
package io.dcloud.openapi.poly.adapter.hw;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;

/**
 * Builds the view of one native ad: its title on a plain block, bound to the ad so that the SDK
 * reports impression and click, and a close control that reports the dislike.
 */
class NativeViewFactory {

    /** Returns null when there is no ad or no activity to build with. */
    public static View createNativeView(NativeAd nativeAd, Activity activity, DislikeAdListener listener) {
        if (nativeAd == null || activity == null) {
            return null;
        }
        // 120 dp in pixels: on a density 2.75 screen this gives 330, and the cast truncates any
        // fraction.
        int height = (int) (120 * activity.getResources().getDisplayMetrics().density);
        NativeView nativeView = new NativeView(activity);
        nativeView.setBackgroundColor(0xFFD32F2F);
        nativeView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

        TextView title = new TextView(activity);
        title.setText(nativeAd.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(32);
        title.setGravity(Gravity.CENTER);
        // The title fills the whole block, so the close label added after it is drawn on top of
        // it.
        nativeView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        nativeView.setTitleView(title);

        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        // The padding is in raw pixels, unlike the height above.
        close.setPadding(24, 24, 24, 24);
        // A tap only calls dislikeAd on the ad; no view is removed here.
        close.setOnClickListener(v -> nativeAd.dislikeAd());
        nativeView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        nativeAd.setDislikeAdListener(listener);
        nativeView.setNativeAd(nativeAd);
        return nativeView;
    }
}
