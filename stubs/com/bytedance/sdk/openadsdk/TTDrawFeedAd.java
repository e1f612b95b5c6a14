// Stand-in for the CSJ / GroMore SDK's draw (vertical video) ad.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
}
