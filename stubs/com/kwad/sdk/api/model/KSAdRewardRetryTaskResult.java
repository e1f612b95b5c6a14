// Stand-in for the KS SDK's answer about a reward task.
package com.kwad.sdk.api.model;

public class KSAdRewardRetryTaskResult {
    public final KSAdInfoData ksAdInfoData;
    /** 1 converted, 0 not yet. */
    public final int conversionStatus;

    public KSAdRewardRetryTaskResult(KSAdInfoData ksAdInfoData, int conversionStatus) {
        this.ksAdInfoData = ksAdInfoData;
        this.conversionStatus = conversionStatus;
    }
}
