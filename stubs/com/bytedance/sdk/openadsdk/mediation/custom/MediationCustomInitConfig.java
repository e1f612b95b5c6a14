// Stand-in for the GroMore SDK's start configuration of a custom network.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {
}
