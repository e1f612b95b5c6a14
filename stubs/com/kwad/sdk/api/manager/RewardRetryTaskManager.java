// Stand-in for the KS SDK's reward tasks: a rewarded ad's conversion the user may finish later.
package com.kwad.sdk.api.manager;

import com.kwad.sdk.api.AdPlatform;
import com.kwad.sdk.api.model.KSAdInfoData;
import com.kwad.sdk.api.model.KSAdRewardRetryTaskResult;

import java.util.ArrayList;
import java.util.List;

public class RewardRetryTaskManager {
    private static final RewardRetryTaskManager INSTANCE = new RewardRetryTaskManager();
    static final int UNKNOWN_TASK = 40004;

    public static class Builder {
        public static RewardRetryTaskManager build() {
            return INSTANCE;
        }
    }

    public interface RetryRewardResultListener {
        void onSuccess(List<KSAdRewardRetryTaskResult> results);

        void onError(int code, String message);
    }

    public interface RetryRewardConvertResultListener {
        void onSuccess();

        void onError(int code, String message);
    }

    /** Asks the platform how far each task got. */
    public void setRetryRewardResultListener(List<KSAdInfoData> tasks, RetryRewardResultListener listener) {
        List<KSAdRewardRetryTaskResult> results = new ArrayList<>();
        for (KSAdInfoData task : tasks) {
            Integer status = AdPlatform.taskStatus(task);
            if (status == null) {
                listener.onError(UNKNOWN_TASK, "unknown task");
                return;
            }
            results.add(new KSAdRewardRetryTaskResult(task, status));
        }
        listener.onSuccess(results);
    }

    /** Takes the user through the task's conversion again, which the platform then counts. */
    public void rewardAdRetryTaskUpdate(KSAdInfoData task, RetryRewardConvertResultListener listener) {
        if (AdPlatform.convert(task)) {
            listener.onSuccess();
        } else {
            listener.onError(UNKNOWN_TASK, "unknown task");
        }
    }
}
