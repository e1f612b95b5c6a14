/*
 * Draw-video ad entry that extends the feed entry and relays video playback events to the slot's
 * feed callback. It implements both the express and the feed video listener interfaces, so most
 * playback events have a no-argument overload and a TTFeedAd-argument overload. The start, pause,
 * continue and complete pairs map to the same onStart, onPause, onResume or onEnd call. Events are
 * forwarded only when getFeedAdCallback returns a DrawAOLInteractionListener; otherwise they are
 * dropped.
 */
package io.dcloud.openapi.poly.adapter.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;

class CSJDrawAOLEntry extends CSJFeedAOLEntry implements TTNativeExpressAd.ExpressVideoAdListener, TTFeedAd.VideoAdListener {

    public CSJDrawAOLEntry(DCloudAOLSlot dcloudAOLSlot, Activity activity) {
        super(dcloudAOLSlot, activity);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        // Only draw-feed ads get this object as their video listener, and it is attached before
        // the parent's render handling runs; express ads skip this step.
        if (this.adEntry instanceof TTDrawFeedAd) {
            ((TTDrawFeedAd) this.adEntry).setVideoAdListener(this);
        }
        super.onRenderSuccess(view, width, height, isExpress);
    }

    /**
     * Empty, unlike the no-argument onVideoLoad, which reports onStart.
     */
    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {

    }

    /**
     * Video errors and progress ticks are not forwarded to the listener.
     */
    @Override
    public void onVideoError(int errorCode, int extraCode) {

    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onStart();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onPause();
        }
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onResume();
        }
    }

    /**
     * On this path a video load is reported as a start, so a listener can see onStart from both
     * onVideoLoad and onVideoAdStartPlay.
     */
    @Override
    public void onVideoLoad() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onStart();
        }
    }

    @Override
    public void onVideoAdStartPlay() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onStart();
        }
    }

    @Override
    public void onVideoAdPaused() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onPause();
        }
    }

    @Override
    public void onVideoAdContinuePlay() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onResume();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {

    }

    @Override
    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onEnd();
        }
    }

    @Override
    public void onVideoAdComplete() {
        if (getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener) {
            ((AOLLoader.DrawAOLInteractionListener) getFeedAdCallback()).onEnd();
        }
    }

    @Override
    public void onClickRetry() {

    }
}
