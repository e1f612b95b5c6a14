// Stand-in for the ad core's slot: one ad request as the host configured it.
package io.dcloud.openapi.core.entry;

import org.json.JSONObject;

/**
 * The provider is the network key ("gm", "gdt", ...), the slot id the network's placement id.
 * Options (all optional): width and height in px (0 = unset), count (1), orientation (1 =
 * portrait), extra, userId, videoSoundEnable (true), bidding (false), express (true), intersType (0).
 */
public class DCloudAOLSlot {
    private final String provider;
    private final int type;
    private final String slotId;
    private final JSONObject options;

    public DCloudAOLSlot(String provider, int type, String slotId, JSONObject options) {
        this.provider = provider;
        this.type = type;
        this.slotId = slotId;
        this.options = options == null ? new JSONObject() : options;
    }

    public String getProvider() { return provider; }
    public int getType() { return type; }
    public String getSlotId() { return slotId; }
    public int getWidth() { return options.optInt("width", 0); }
    public int getHeight() { return options.optInt("height", 0); }
    public int getCount() { return options.optInt("count", 1); }
    public int getOrientation() { return options.optInt("orientation", 1); }
    public String getExtra() { return options.optString("extra", ""); }
    public String getUserId() { return options.optString("userId", ""); }
    public boolean isVideoSoundEnable() { return options.optBoolean("videoSoundEnable", true); }
    public boolean isBidding() { return options.optBoolean("bidding", false); }
    public boolean isExpress() { return options.optBoolean("express", true); }
    public int getIntersType() { return options.optInt("intersType", 0); }
}
