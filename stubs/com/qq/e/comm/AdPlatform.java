// Stand-in for the GDT network's web platform: the apps and placements set up there, and the
// bid notices the SDK reports to it.
package com.qq.e.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdPlatform {
    private static final Set<String> apps = new HashSet<>();
    private static final Map<String, int[]> placements = new HashMap<>();
    private static final List<String> notices = new ArrayList<>();

    public static void addApp(String appId) {
        apps.add(appId);
    }

    /** A placement that fills at the given price; its native ads are single images. */
    public static void addPlacement(String posId, int ecpm) {
        addPlacement(posId, ecpm, 1);
    }

    /** pattern: how its native ads show (1 single image, 2 video, 3 three images). */
    public static void addPlacement(String posId, int ecpm, int pattern) {
        placements.put(posId, new int[]{ecpm, pattern});
    }

    /** Prices, win and loss notices the SDK sent, such as "win p1 120". */
    public static List<String> notices() {
        return notices;
    }

    /** Forgets the apps, placements and notices; the SDK stays initialised. */
    public static void reset() {
        apps.clear();
        placements.clear();
        notices.clear();
    }

    public static boolean knowsApp(String appId) {
        return apps.contains(appId);
    }

    /** {ecpm, pattern} of the placement, or null when the platform has none by that id. */
    public static int[] placement(String posId) {
        return placements.get(posId);
    }

    public static void notice(String notice) {
        notices.add(notice);
    }
}
