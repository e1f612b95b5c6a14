/*
 * A draw variant of CDNativeAd that also passes the wrapped ad's video start, end, error, pause
 * and resume events to the matching mediation callVideo methods, and registers itself as the ad's
 * feed callback.
 */
package io.dcloud.openapi.poly.adapter.csj.dadpter;

import android.app.Activity;

import io.dcloud.openapi.core.interfaces.AOLLoader.DrawAOLInteractionListener;
import io.dcloud.openapi.core.module.DCBaseAOL;

public class CDDrawAd extends CDNativeAd implements DrawAOLInteractionListener {
    public CDDrawAd(DCBaseAOL client, Activity context) {
        super(client, context);
        ad.setFeedAdCallback(this);
        setInteractionType(-1);
    }
    @Override
    public void onStart() {
        callVideoStart();
    }

    @Override
    public void onEnd() {
        callVideoCompleted();
    }

    public void onError() {
        callVideoError(-1,"Video Error");
    }

    @Override
    public void onPause() {
        callVideoPause();
    }

    @Override
    public void onResume() {
        callVideoResume();
    }
}
