// Stand-in for the GDT SDK's bidding side of an ad.
package com.qq.e.comm.pi;

public interface IBidding {
    /** The price the ad won at, reported with its impression. */
    void setBidECPM(int price);
}
