// Stand-in for the GroMore SDK's base of a custom network's feed loader.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomNativeLoader extends MediationCustomBaseLoader {
}
