/*
 * Prepares the runtime from the Application. It stores the Application, registers the activity
 * tracker and sends platform errors to the running app's onError event. It also reads the app id
 * from the manifest metadata. In debuggable builds it starts the debug tooling, whose callback
 * reads debugServer on each call, so a link set later by an activity is still seen.
 */
package io.dcloud.uniapp

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import io.dcloud.debug.LocalServer
import io.dcloud.uniapp.appframe.activity.UniActivityLifecycle
import io.dcloud.uniapp.framework.`$app`
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.runtime.UniAppErrorEvent
import io.dcloud.uniapp.vue.shared.ON_ERROR
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.baselib.UniPlatform

/**
 * The runtime's entry: keeps the Application, its app id (the manifest's "appid") and tracks its activities;
 * a task's error goes to the running app's onError.
 */
object UniSDKEngine {
    /**
     * Set by init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application
        private set

    /** The running in-app debug link, set by UniAppActivity. */
    @Volatile
    internal var debugServer: LocalServer? = null

    fun init(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(UniActivityLifecycle)
        // $app is read when an error arrives, so an error raised while no app is running reaches
        // no handler.
        UniPlatform.errorAdapter = UniPlatform.ErrorAdapter { `$app`?.dispatchEvent(ON_ERROR, UniAppErrorEvent(it)) }
        UTSAndroid.appId = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("appid") ?: ""
        // FLAG_DEBUGGABLE is the manifest's debuggable bit, so release builds skip all three debug
        // steps.
        if (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            LocalServer.showDebugInformation(application)
            LocalServer.initializeLeakCanary(application, ICallBack { _, _ -> debugServer })
            LocalServer.verifySDKVersion(application, UTSAndroid.getAppId())
        }
    }
}
