// Stand-in for the Baidu network's web platform: its apps and placements, and the bid results the SDK reports to it.
package com.baidu.mobads.sdk.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdPlatform {
    static final Set<String> apps = new HashSet<>();
    static final Map<String, Integer> placements = new HashMap<>();
    static final List<String> notices = new ArrayList<>();
    static final Set<String> brokenVideos = new HashSet<>();

    public static void addApp(String appsid) {
        apps.add(appsid);
    }

    /** A placement that fills at the given price (ECPM). */
    public static void addPlacement(String adPlaceId, int ecpm) {
        placements.put(adPlaceId, ecpm);
    }

    /** The placement's video material fails to download. */
    public static void breakVideo(String adPlaceId) {
        brokenVideos.add(adPlaceId);
    }

    /** Win and loss notices the SDK sent, such as "win p1 120" or "loss p1 203". */
    public static List<String> notices() {
        return notices;
    }

    public static void reset() {
        apps.clear();
        placements.clear();
        notices.clear();
        brokenVideos.clear();
    }
}
