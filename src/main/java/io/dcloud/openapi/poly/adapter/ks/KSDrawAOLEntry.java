/*
 * render asks the KsDrawAd for its view and registers this entry as the ad's listener, then lets
 * KSFeedAOLEntry.render report success or failure from adView. When adEntry is not also a
 * KsFeedAd, the parent leaves the view set here untouched. The video events come only through the
 * KsDrawAd listener and reach the host only when its callback is a Draw listener.
 */
package io.dcloud.openapi.poly.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsDrawAd;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;

/**
 * A Draw (vertical video) ad: the SDK renders its view; show and click go to the feed callback,
 * and the video's start, pause, resume and end too when it is a DrawAOLInteractionListener.
 */
class KSDrawAOLEntry extends KSFeedAOLEntry implements KsDrawAd.AdInteractionListener {

    public KSDrawAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void render() {
        // Any other entry type leaves adView as it was, and the parent reports from that.
        if (adEntry instanceof KsDrawAd) {
            ((KsDrawAd) adEntry).setAdInteractionListener(this);
            adView = ((KsDrawAd) adEntry).getDrawView(getActivity());
        }
        super.render();
    }

    /**
     * Looked up on every event; null when there is no callback or it is only a feed listener.
     */
    private AOLLoader.DrawAOLInteractionListener drawCallback() {
        return getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener
                ? (AOLLoader.DrawAOLInteractionListener) getFeedAdCallback() : null;
    }

    @Override
    public void onVideoPlayStart() {
        if (drawCallback() != null) {
            drawCallback().onStart();
        }
    }

    @Override
    public void onVideoPlayPause() {
        if (drawCallback() != null) {
            drawCallback().onPause();
        }
    }

    @Override
    public void onVideoPlayResume() {
        if (drawCallback() != null) {
            drawCallback().onResume();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (drawCallback() != null) {
            drawCallback().onEnd();
        }
    }
}
