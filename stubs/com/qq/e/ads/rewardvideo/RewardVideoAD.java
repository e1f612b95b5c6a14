// Stand-in for the GDT SDK's rewarded video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandInAd;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/** The video ends after VIDEO_MS and earns the reward; "Close" closes the ad. */
public class RewardVideoAD extends StandInAd {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private View view;
    private final Runnable videoEnd = this::videoEnded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        if (fill()) {
            // Both callbacks come before loadAD returns; the GDT SDK sends them later, after
            // fetching and caching the video.
            listener.onADLoad();
            listener.onVideoCached();
        } else {
            listener.onError(new AdError(AdError.NO_FILL, "no fill"));
        }
    }

    public void showAD(Activity activity) {
        if (!isValid()) {
            listener.onError(new AdError(4014, "not loaded or already shown"));
            return;
        }
        shown = true;
        view = plainView(activity, "Close", listener::onADClick, this::close);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(videoEnd, VIDEO_MS);
    }

    private void videoEnded() {
        listener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", posId + "-" + System.currentTimeMillis());
        if (options != null) {
            reward.put("userId", options.userId);
            reward.put("customData", options.customData);
        }
        listener.onReward(reward);
    }

    private void close() {
        handler.removeCallbacks(videoEnd);
        ((ViewGroup) view.getParent()).removeView(view);
        listener.onADClose();
    }
}
