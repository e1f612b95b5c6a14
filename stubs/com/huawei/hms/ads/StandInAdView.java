// Stand-in for the Huawei SDK's ad views: a solid block with the word "Ad" and a close control.
package com.huawei.hms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import standin.PlainAdView;

public final class StandInAdView {
    public static final long VIDEO_MS = 5000, SPLASH_MS = 5000;

    /** A tap on "Ad" runs click, a tap on the close control close. */
    public static View create(Context context, String closeText, Runnable click, Runnable close) {
        return PlainAdView.create(context, 0xFFD32F2F, closeText, click, close);
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
