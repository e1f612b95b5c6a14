// Stand-in for the GroMore SDK's per-request configuration of a custom network.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
}
