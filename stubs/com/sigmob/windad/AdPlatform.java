// Stand-in for the Sigmob network's web platform: its apps (id and key) and placements, and the bid
// results the SDK reports to it.
package com.sigmob.windad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdPlatform {
    static final Map<String, String> apps = new HashMap<>();
    static final Map<String, Integer> placements = new HashMap<>();
    static final List<String> notices = new ArrayList<>();

    public static void addApp(String appId, String appKey) {
        apps.put(appId, appKey);
    }

    /** A placement that fills at the given price (ECPM). */
    public static void addPlacement(String placementId, int ecpm) {
        placements.put(placementId, ecpm);
    }

    /** Win and loss notices the SDK sent, such as "win p1 {AUCTION_PRICE=120, ...}". */
    public static List<String> notices() {
        return notices;
    }

    /** Forgets everything set up and stops the SDK. */
    public static void reset() {
        apps.clear();
        placements.clear();
        notices.clear();
        WindAds.context = null;
    }
}
