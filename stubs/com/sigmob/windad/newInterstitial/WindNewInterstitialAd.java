// Stand-in for the Sigmob SDK's interstitial (and full-screen) ad.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.StandInWindAd;
import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindNewInterstitialAd extends StandInWindAd {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Shows over the activity; false when it cannot. */
    public boolean show(Map<String, Object> options) {
        if (!showOver()) {
            return false;
        }
        listener.onInterstitialAdShow(placementId);
        return true;
    }

    @Override
    protected void loaded() {
        listener.onInterstitialAdPreLoadSuccess(placementId);
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void failed(WindAdError error) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    protected void clicked() {
        listener.onInterstitialAdClicked(placementId);
    }

    @Override
    protected void closed() {
        removeView();
        listener.onInterstitialAdClosed(placementId);
    }
}
