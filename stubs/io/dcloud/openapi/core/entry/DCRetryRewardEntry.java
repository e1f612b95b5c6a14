// Stand-in for the ad core's record of a reward task that can be converted again later.
package io.dcloud.openapi.core.entry;

public class DCRetryRewardEntry {
    public final String productName;
    public final String adSource;
    public final String appIconUrl;
    public final String appName;
    public final int convertType;
    public final String adDescription;
    public final int interactionType;

    public DCRetryRewardEntry(String productName, String adSource, String appIconUrl, String appName,
                              int convertType, String adDescription, int interactionType) {
        this.productName = productName;
        this.adSource = adSource;
        this.appIconUrl = appIconUrl;
        this.appName = appName;
        this.convertType = convertType;
        this.adDescription = adDescription;
        this.interactionType = interactionType;
    }
}
