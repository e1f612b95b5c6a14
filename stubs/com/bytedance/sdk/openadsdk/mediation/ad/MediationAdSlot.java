// Stand-in for the GroMore SDK's mediation options of a request.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    private final Map<String, Object> extraObject = new HashMap<>();

    /** Objects handed through to the custom networks' loaders, as given. */
    public Map<String, Object> getExtraObject() {
        return extraObject;
    }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setExtraObject(String key, Object value) {
            slot.extraObject.put(key, value);
            return this;
        }

        /** The stand-in always sends the bid results to the custom networks. */
        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
