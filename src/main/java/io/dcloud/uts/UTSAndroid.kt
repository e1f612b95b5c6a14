package io.dcloud.uts

import android.content.Intent

/** The host's side of the script runtime. */
object UTSAndroid {
    /** The Intent that started the app; the start sets it. */
    var launchIntent: Intent? = null

    /** The launch's options: "appScheme" is the scheme of the launch Intent's data, if any. */
    fun getAppLaunchOptions(): UTSJSONObject = _uO("appScheme" to launchIntent?.data?.scheme)
}
