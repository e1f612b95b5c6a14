// Stand-in for the GroMore SDK's base of a custom network's draw loader.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomDrawLoader extends MediationCustomBaseLoader {
}
