// Stand-in for the CSJ SDK's client-bidding side of a loaded ad.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTClientBidding {
    /** Extra info of the ad: "price" holds its bid; a custom network's own entries come with it. */
    Map<String, Object> getMediaExtraInfo();

    void win(Double auctionBidToWin);

    void loss(Double auctionPrice, String lossReason, String winBidder);
}
