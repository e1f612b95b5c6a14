// Stand-in for the ad core's callback interfaces between the host and the ads it loaded.
package io.dcloud.openapi.core.interfaces;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.dcloud.openapi.core.entry.DCRetryRewardEntry;

import java.util.List;

import org.json.JSONObject;

public interface AOLLoader {

    /** Events of a splash, full-screen, interstitial or rewarded ad. */
    interface VAOLInteractionListener {
        void onShow();

        void onClick();

        void onClose();

        void onSkip();

        void onVideoPlayEnd();

        void onShowError(int code, String message);

        void onPaidGet(long cent, String currency, int precision);
    }

    interface RewVAOLInteractionListener extends VAOLInteractionListener {
        void onReward(JSONObject reward);
    }

    /** Events of a feed entry. */
    interface FeedAOLInteractionListener {
        void onRenderSuccess();

        void onRenderFail();

        void onShow();

        void onClicked();

        void onClosed(String reason);

        void onShowError();
    }

    /** Events of a draw (vertical video) entry. */
    interface DrawAOLInteractionListener extends FeedAOLInteractionListener {
        void onStart();

        void onPause();

        void onResume();

        void onEnd();
    }

    /** A self-rendered feed entry: the host lays out its fields and registers its views. */
    interface NativeAOLListener {
        SparseArray<Object> getNativeAdInfo();

        View getVideoView(Activity activity);

        void dislike(Activity activity);

        void setAppDownloadListener(AppDownloadListener listener);

        void setVideoAdListener(VideoAdListener listener);

        void registerViewForInteraction(Activity activity, FrameLayout container, List<View> clickViews,
                                        List<View> creativeViews, List<ImageView> closeViews);
    }

    interface AppDownloadListener {
        void onInstalled(String fileName, String appName);

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);
    }

    interface VideoAdListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdResume();

        void onVideoAdComplete();

        void onVideoError(int code, String message);
    }

    interface AppInfo {
        String getAppName();

        String getDeveloperName();

        String getAppVersion();

        String getPrivacyUrl();

        String getPermissionInfoUrl();

        String getFunctionDescUrl();

        String getAppScore();

        String getApkSize();

        String getAppPackageName();

        String getAppDownloadCount();
    }

    interface AdImage {
        String getUrl();

        int getWidth();

        int getHeight();

        boolean isValid();
    }

    interface GetConvertResultListener {
        void onSuccess(DCRetryRewardEntry entry, int conversionStatus);

        void onError(int code, String message);
    }

    interface RequestConvertResultListener {
        void onSuccess();

        void onError(int code, String message);
    }
}
