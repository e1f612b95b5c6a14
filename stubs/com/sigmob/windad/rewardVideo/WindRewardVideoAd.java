// Stand-in for the Sigmob SDK's rewarded video ad.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.StandInWindAd;
import com.sigmob.windad.WindAdError;

import java.util.Map;

/** Plays over the activity for VIDEO_MS; the reward comes at the end of the video. */
public class WindRewardVideoAd extends StandInWindAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    /** Shows over the activity; false when it cannot. */
    public boolean show(Map<String, Object> options) {
        if (!showOver()) {
            return false;
        }
        listener.onRewardAdPlayStart(placementId);
        handler.postDelayed(() -> {
            listener.onRewardAdRewarded(new WindRewardInfo(), placementId);
            listener.onRewardAdPlayEnd(placementId);
        }, VIDEO_MS);
        return true;
    }

    @Override
    protected void loaded() {
        listener.onRewardAdPreLoadSuccess(placementId);
        listener.onRewardAdLoadSuccess(placementId);
    }

    @Override
    protected void failed(WindAdError error) {
        listener.onRewardAdLoadError(error, placementId);
    }

    @Override
    protected void clicked() {
        listener.onRewardAdClicked(placementId);
    }

    @Override
    protected void closed() {
        removeView();
        listener.onRewardAdClosed(placementId);
    }
}
