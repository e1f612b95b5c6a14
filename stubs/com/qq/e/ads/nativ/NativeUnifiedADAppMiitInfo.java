// Stand-in for the GDT SDK's app details of a self-render app ad.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
    String getAppName();

    String getAuthorName();

    String getVersionName();

    String getPrivacyAgreement();

    String getPermissionsUrl();

    String getDescriptionUrl();

    long getPackageSizeBytes();
}
