// Stand-in for the GDT SDK's express ad size (dp).
package com.qq.e.ads.nativ;

public class ADSize {
    /** As wide as the parent. */
    public static final int FULL_WIDTH = -1;
    /** As high as the ad needs. */
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
