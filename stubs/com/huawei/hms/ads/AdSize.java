// Stand-in for the Huawei SDK's ad size (dp; -1 match parent, -2 wrap content).
package com.huawei.hms.ads;

public class AdSize {
    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
