/*
 * Records the start time, initialises the engine and then the network helper in onCreate, installs
 * MultiDex on old platforms, and forwards trim-memory and configuration events to a shared
 * lifecycle hub.
 */
package io.dcloud.uniapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.multidex.MultiDex;

import io.dcloud.support.AppLifecycleHub;
import io.dcloud.uniapp.common.network.CronetHelper;
import io.dcloud.uniapp.util.AppTimeTrace;

/**
 * 应用的application,建议在这里初始化一些功能
 */
public class UniApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The start time is stored before the engine initialises, so it comes before the engine's
        // setup work.
        AppTimeTrace.Companion.setApkStartTime(AppTimeTrace.Companion.getTimeMillis());
        UniSDKEngine.INSTANCE.init(this);
        CronetHelper.INSTANCE.setContext(this);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install is needed only below API 21, where the platform does not load secondary
        // dex files itself. It must run here, before onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwarded after the framework's own handling, with the raw level as the argument.
        AppLifecycleHub.INSTANCE.dispatch(AppLifecycleHub.Callbacks.onTrimMemory, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLifecycleHub.INSTANCE.dispatch(AppLifecycleHub.Callbacks.onAppConfigChange, newConfig);
    }
}
