// Stand-in for the KS SDK's report of a lost bid.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    /** The winner's price. */
    public int winEcpm;
}
