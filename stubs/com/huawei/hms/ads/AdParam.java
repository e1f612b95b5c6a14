// Stand-in for the Huawei SDK's per-request parameters (none are used here).
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
