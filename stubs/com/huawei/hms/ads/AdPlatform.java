// Stand-in for the Huawei ads platform: its placements and how soon it answers a request for each.
package com.huawei.hms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

public final class AdPlatform {
    /** Error codes of a failed load. */
    public static final int INNER = 0, NO_AD = 3;
    static final Map<String, Long> placements = new HashMap<>();

    /** A placement that fills, answering a request after answerMs. */
    public static void addPlacement(String adId, long answerMs) {
        placements.put(adId, answerMs);
    }

    public static void reset() {
        placements.clear();
    }

    /** Answers a request on the main thread: filled, or failed with an error code. */
    public static void request(String adId, Runnable filled, IntConsumer failed) {
        Handler handler = new Handler(Looper.getMainLooper());
        Long answerMs = placements.get(adId);
        if (!HwAds.initialized) {
            handler.post(() -> failed.accept(INNER));
        } else if (answerMs == null) {
            handler.post(() -> failed.accept(NO_AD));
        } else {
            handler.postDelayed(filled, answerMs);
        }
    }
}
