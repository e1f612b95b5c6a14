// Stand-in for the Sigmob SDK's interstitial request.
package com.sigmob.windad.newInterstitial;

import java.util.Map;

public class WindNewInterstitialAdRequest {
    final String placementId, userId;
    final Map<String, Object> options;

    public WindNewInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
