/*
 * Holds one bid price as a double, fixed by the constructor.
 */
package io.dcloud.openapi.poly.adapter.csj.bd;

/**
 * The bid price of a loaded ad, in the network's price unit.
 */
public class BiddingResult {
    public final double ecpm;

    public BiddingResult(double ecpm) {
        this.ecpm = ecpm;
    }
}
