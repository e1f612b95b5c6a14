// Stand-in for the GroMore SDK's start hook of a custom network, created once by class name.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MediationCustomInitLoader {
    private boolean ready;
    private final List<Runnable> waiting = new ArrayList<>();

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public abstract String getNetworkSdkVersion();

    public abstract String getSdkInfo(Context context, Map<String, Object> map);

    /** The network has started: requests waiting for it go on. */
    public final void callInitSuccess() {
        ready = true;
        for (Runnable request : waiting) {
            request.run();
        }
        waiting.clear();
    }

    /** Runs the request once the network has started. */
    public void whenReady(Runnable request) {
        if (ready) {
            request.run();
        } else {
            waiting.add(request);
        }
    }
}
