// Stand-in for the Huawei SDK's listener of a native ad the user closed.
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {
    void onAdDisliked();
}
