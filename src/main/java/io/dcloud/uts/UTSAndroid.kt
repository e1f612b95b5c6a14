/*
 * Answers the runtime's questions about the host: the app id and launch intent held in internal
 * fields, the top activity, the device id and the base version. It also registers and removes
 * memory-trim and configuration callbacks through AppLifecycleHub.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import io.dcloud.support.AppLifecycleHub
import io.dcloud.uniapp.api.splash.BuildConfig
import io.dcloud.uniapp.appframe.activity.UniActivityLifecycle

/** The host facts the script runtime asks for. */
object UTSAndroid {
    internal var appId: String = ""
    internal var launchIntent: Intent? = null

    val topPageActivity: Activity?
        get() = UniActivityLifecycle.topActivity

    /**
     * appScheme is null when there is no launch intent or the intent carries no data URI.
     */
    fun getAppLaunchOptions(): UTSJSONObject = _uO("appScheme" to launchIntent?.data?.scheme)

    fun getAppId(): String = appId

    /**
     * An ANDROID_ID of null becomes an empty string.
     */
    fun getDeviceID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun isUniAppX(): Boolean = true

    fun getInnerVersion(): String = BuildConfig.innerVersion

    fun onAppTrimMemory(callback: (option: Number) -> Unit) {
        AppLifecycleHub.onTrimMemory(callback)
    }

    fun offAppTrimMemory(callback: ((option: Number) -> Unit)? = null) {
        AppLifecycleHub.offTrimMemory(callback)
    }

    fun onAppConfigChange(callback: (option: UTSJSONObject) -> Unit) {
        AppLifecycleHub.onAppConfigChange(callback)
    }

    fun offAppConfigChange(callback: ((option: UTSJSONObject) -> Unit)? = null) {
        AppLifecycleHub.offAppConfigChange(callback)
    }
}
