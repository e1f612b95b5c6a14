// Stand-in for the network's web platform: the apps, placements and custom networks set up there,
// and the bid results the SDK reports to it.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdPlatform {
    static final Set<String> apps = new HashSet<>();
    static final Map<String, Placement> placements = new HashMap<>();
    static final List<String> notices = new ArrayList<>();

    static final class Placement {
        final double ecpm;
        String customInitClass;
        String customLoaderClass;

        Placement(double ecpm) {
            this.ecpm = ecpm;
        }
    }

    public static void addApp(String appId) {
        apps.add(appId);
    }

    /** A placement where the network fills at the given price; at 0 or less it never fills itself. */
    public static void addPlacement(String codeId, double ecpm) {
        placements.put(codeId, new Placement(ecpm));
    }

    /**
     * Lets a custom network (its start class and its loader class for this placement's format) take
     * part in the placement's mediation when a request carries "dc_adn".
     */
    public static void addCustomNetwork(String codeId, String initClass, String loaderClass) {
        Placement placement = placements.get(codeId);
        placement.customInitClass = initClass;
        placement.customLoaderClass = loaderClass;
    }

    /** Win and loss notices the SDK sent, such as "win p1 120.0". */
    public static List<String> notices() {
        return notices;
    }

    /** Forgets everything set up and stops the SDK. */
    public static void reset() {
        apps.clear();
        placements.clear();
        notices.clear();
        StandInAdNative.customInits.clear();
        TTAdSdk.reset();
    }
}
