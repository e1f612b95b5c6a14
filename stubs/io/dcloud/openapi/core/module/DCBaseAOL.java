// Stand-in for the ad core's base of every loaded ad (feed entries and, through DCBaseAOLLoader, loaders).
package io.dcloud.openapi.core.module;

import android.app.Activity;
import android.view.View;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;

public abstract class DCBaseAOL {
    private final DCloudAOLSlot slot;
    private final Activity activity;
    private int biddingECPM = -1;
    private boolean expressAd;
    private AOLLoader.FeedAOLInteractionListener feedAdCallback;
    private DCBaseAOL subAd;
    /** Bidding outcome the host reported: -1 none yet, 1 won, 0 lost; with the prices it gave. */
    private int bidResult = -1;
    private int bidPrice;
    private int bidOtherPrice;
    private int bidLossReason;

    public DCBaseAOL(DCloudAOLSlot slot, Activity activity) {
        this.slot = slot;
        this.activity = activity;
        this.expressAd = slot != null && slot.isExpress();
    }

    public DCloudAOLSlot getSlot() {
        return slot;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The network's placement id. */
    public String getSlotId() {
        return slot.getSlotId();
    }

    /** The network key of the slot, such as "gm". */
    public String getType() {
        return slot.getProvider();
    }

    public abstract boolean isValid();

    public abstract void destroy();

    /** Feed entries render their view and report through the feed callback. */
    public void render() {
    }

    public View getExpressAdView(Activity activity) {
        return null;
    }

    public boolean isSlotSupportBidding() {
        return slot.isBidding();
    }

    public int getBiddingECPM() {
        return biddingECPM;
    }

    public void setBiddingECPM(int ecpm) {
        this.biddingECPM = ecpm;
    }

    public void biddingSuccess(int winPrice, int highestLossPrice) {
        bidResult = 1;
        bidPrice = winPrice;
        bidOtherPrice = highestLossPrice;
    }

    /** lossReason: 2 a lower price, 1 a timeout or other. */
    public void biddingFail(int winPrice, int highestPrice, int lossReason) {
        bidResult = 0;
        bidPrice = winPrice;
        bidOtherPrice = highestPrice;
        bidLossReason = lossReason;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public AOLLoader.FeedAOLInteractionListener getFeedAdCallback() {
        return feedAdCallback;
    }

    public void setFeedAdCallback(AOLLoader.FeedAOLInteractionListener feedAdCallback) {
        this.feedAdCallback = feedAdCallback;
    }

    /** The host ad shown in place of this one after it won the network's mediation. */
    public DCBaseAOL getSubAd() {
        return subAd;
    }

    public void setSubAd(DCBaseAOL subAd) {
        this.subAd = subAd;
    }
}
