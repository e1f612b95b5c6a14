/*
 * Registers an activity lifecycle callback on the application. The callback passes every destroyed
 * activity to LeakCanary's ObjectWatcher, with a description naming its class. install and
 * uninstall must be paired on the same instance.
 */
package io.dcloud.debug.leak;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import leakcanary.InstallableWatcher;
import leakcanary.ObjectWatcher;

/**
 * Hands each destroyed activity to the object watcher, which reports it when it is not collected.
 */
public class CustomActivityWatcher implements InstallableWatcher {
    private final Application application;
    private final ObjectWatcher objectWatcher;
    /**
     * Kept as one field so uninstall removes the very object that install registered; a new
     * callbacks object would not be found.
     */
    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // For example, a destroyed MainActivity is described as "<package>.MainActivity
            // received Activity#onDestroy() callback".
            objectWatcher.expectWeaklyReachable(activity, activity.getClass().getName() + " received Activity#onDestroy() callback");
        }

        // Only destruction matters here, so the other lifecycle events do nothing.
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public CustomActivityWatcher(Application application, ObjectWatcher objectWatcher) {
        this.application = application;
        this.objectWatcher = objectWatcher;
    }

    @Override
    public void install() {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void uninstall() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
