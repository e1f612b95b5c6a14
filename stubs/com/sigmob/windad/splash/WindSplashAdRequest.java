// Stand-in for the Sigmob SDK's splash request.
package com.sigmob.windad.splash;

import java.util.Map;

public class WindSplashAdRequest {
    final String placementId, userId;
    final Map<String, Object> options;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
