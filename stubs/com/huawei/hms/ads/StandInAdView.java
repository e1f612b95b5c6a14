// Stand-in for the Huawei SDK's ad views: a solid block with the word "Ad" and a close control.
package com.huawei.hms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAdView {
    public static final long VIDEO_MS = 5000, SPLASH_MS = 5000;

    /** A tap on "Ad" runs click, a tap on the close control close. */
    public static View create(Context context, String closeText, Runnable click, Runnable close) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(0xFFD32F2F);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> click.run());
        frame.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView closeView = new TextView(context);
        closeView.setText(closeText);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 24, 24, 24);
        closeView.setOnClickListener(v -> close.run());
        frame.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return frame;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
