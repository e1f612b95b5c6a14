// Stand-in for the Baidu SDK's rewarded video ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

/** Plays over the activity it was made with for VIDEO_MS; at the end the reward is verified. */
public class RewardVideoAd extends StandInBdAd {
    private final RewardVideoAdListener listener;
    /**
     * This stub stores these settings but never reads them, and it always verifies the reward. The
     * Baidu SDK uses the user id and extra info for reward verification.
     */
    private int downloadAppConfirmPolicy;
    private boolean showDialogOnSkip, ended;
    private String userId, extraInfo;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        super(context, adPlaceId);
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        downloadAppConfirmPolicy = policy;
    }

    public void setShowDialogOnSkip(boolean show) {
        showDialogOnSkip = show;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void load() {
        request();
    }

    public void show() {
        if (!ready || !(context instanceof Activity)) {
            return;
        }
        showOver((Activity) context);
        listener.onAdShow();
        handler.postDelayed(() -> {
            ended = true;
            listener.playCompletion();
            listener.onRewardVerify(true);
        }, VIDEO_MS);
    }

    @Override
    void filled() {
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(msg);
    }

    @Override
    void clicked() {
        listener.onAdClick();
    }

    @Override
    void closed() {
        removeView();
        float progress = ended ? 1f : 0f;
        if (!ended) {
            listener.onAdSkip(progress);
        }
        listener.onAdClose(progress);
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void onAdFailed(String msg);
    }
}
