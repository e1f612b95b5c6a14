// Stand-in for the KS network's web platform: the apps and placements set up there, the bid notices
// the SDK reports to it and the reward tasks it tracks.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdPlatform {
    static final Set<String> apps = new HashSet<>();
    static final Map<Long, Integer> placements = new HashMap<>();
    static final List<String> notices = new ArrayList<>();
    private static final Map<KSAdInfoData, Integer> tasks = new HashMap<>();

    public static void addApp(String appId) {
        apps.add(appId);
    }

    /** A placement that fills at the given price; at 0 or less a request gets an empty list. */
    public static void addPlacement(long posId, int ecpm) {
        placements.put(posId, ecpm);
    }

    /** Win and loss notices the SDK sent, such as "win 100 120". */
    public static List<String> notices() {
        return notices;
    }

    /** Forgets the apps, placements, notices and tasks; the SDK stays initialised. */
    public static void reset() {
        apps.clear();
        placements.clear();
        notices.clear();
        tasks.clear();
    }

    static void addTask(KSAdInfoData task) {
        tasks.put(task, 0);
    }

    /** A reward task's conversion status (1 converted, 0 not yet), or null for a task it does not know. */
    public static Integer taskStatus(KSAdInfoData task) {
        return tasks.get(task);
    }

    /** The user converted on the task; false for a task it does not know. */
    public static boolean convert(KSAdInfoData task) {
        return tasks.replace(task, 1) != null;
    }
}
