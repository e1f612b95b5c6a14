// Stand-in for the KS SDK's description of the ad behind a reward task.
package com.kwad.sdk.api.model;

public class KSAdInfoData {
    private final String productName;
    private final String adSource;
    private final String appIconUrl;
    private final String appName;
    private final int convertType;
    private final String adDescription;
    private final int interactionType;

    public KSAdInfoData(String productName, String adSource, String appIconUrl, String appName,
                        int convertType, String adDescription, int interactionType) {
        this.productName = productName;
        this.adSource = adSource;
        this.appIconUrl = appIconUrl;
        this.appName = appName;
        this.convertType = convertType;
        this.adDescription = adDescription;
        this.interactionType = interactionType;
    }

    public String getProductName() { return productName; }
    public String getAdSource() { return adSource; }
    public String getAppIconUrl() { return appIconUrl; }
    public String getAppName() { return appName; }
    public int getConvertType() { return convertType; }
    public String getAdDescription() { return adDescription; }
    public int getInteractionType() { return interactionType; }
}
