/*
 * Reads the price an ad SDK attaches to a loaded ad and turns it into a BiddingResult holding a
 * double. init keeps the first context passed in the static appContext, and getBiddingResult never
 * reads it.
 */
package io.dcloud.openapi.poly.adapter.csj.bd;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTClientBidding;

import java.util.Map;

/**
 * Reads the bid price that the SDK attaches to a loaded ad for client bidding.
 */
public class BiddingHelper {
    public static Context appContext;

    /**
     * Keeps the application context. Later calls change nothing.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * The ad's price from its media extra info under "price" (a number or a numeric string), or
     * null when the ad carries none.
     */
    public static BiddingResult getBiddingResult(TTClientBidding ad, String slotId) {
        // A null ad, a null extra map or a missing "price" key all end in the null return below.
        Map<String, Object> info = ad == null ? null : ad.getMediaExtraInfo();
        Object price = info == null ? null : info.get("price");
        try {
            if (price instanceof Number) {
                return new BiddingResult(((Number) price).doubleValue());
            } else if (price != null) {
                // Any other type goes through its string form: "8.5" gives 8.5, while "abc" throws
                // and falls through to null.
                return new BiddingResult(Double.parseDouble(price.toString()));
            }
        } catch (NumberFormatException e) {
        }
        return null;
    }
}
