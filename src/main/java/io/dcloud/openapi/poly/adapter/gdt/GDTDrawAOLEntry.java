/*
 * Each video override lets GDTFeedAOLEntry handle the event first and only then tells the Draw
 * listener. The callback is looked up again for every event, so a callback set or replaced after
 * the ad loaded is still reached. Plain feed callbacks get only what the parent sends them.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;

/**
 * A Draw (vertical video) ad: a self-render video entry that also reports the video's start,
 * pause, resume and end to the feed callback when it is a DrawAOLInteractionListener.
 */
class GDTDrawAOLEntry extends GDTFeedAOLEntry {

    public GDTDrawAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    /**
     * Null when no callback is set or when it is only a feed listener; callers then skip the Draw
     * hook.
     */
    private AOLLoader.DrawAOLInteractionListener drawCallback() {
        return getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener
                ? (AOLLoader.DrawAOLInteractionListener) getFeedAdCallback() : null;
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        if (drawCallback() != null) {
            drawCallback().onStart();
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (drawCallback() != null) {
            drawCallback().onPause();
        }
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        if (drawCallback() != null) {
            drawCallback().onResume();
        }
    }

    @Override
    public void onVideoCompleted() {
        super.onVideoCompleted();
        if (drawCallback() != null) {
            drawCallback().onEnd();
        }
    }
}
