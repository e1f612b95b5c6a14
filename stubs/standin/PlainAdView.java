// Stand-in for what an ad network's SDK shows: one solid block in the network's colour with the word
// "Ad" and, when closeText is set, a close control. The SDK stand-ins all show their ads with it.
package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlainAdView {
    /** A tap on "Ad" runs click, a tap on the close control runs close. */
    public static FrameLayout create(Context context, int color, String closeText, Runnable click, Runnable close) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> click.run());
        frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (closeText != null) {
            TextView control = new TextView(context);
            control.setText(closeText);
            control.setTextColor(Color.WHITE);
            control.setTextSize(16);
            control.setPadding(24, 24, 24, 24);
            control.setOnClickListener(v -> close.run());
            frame.addView(control, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        return frame;
    }
}
