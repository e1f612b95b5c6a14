/*
 * Brings up a uni-app inside one activity. onCreate first fixes the app id and the optional debug
 * server. It then builds a class loader over any synced code and creates the app's UniAppConfig
 * through it. Finally it mounts the app on a new UniNativeApp that becomes the current app. Later
 * callbacks forward show, hide, back and exit to that app. onDestroy clears the shared references
 * only if they still point at this activity's objects.
 */
package io.dcloud.uniapp

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import dalvik.system.DexClassLoader
import io.dcloud.debug.DexSwap
import io.dcloud.debug.LocalServer
import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.appframe.UniAppManager
import io.dcloud.uniapp.framework.ON_BACK_BUTTON
import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uts.UTSAndroid
import java.io.File

/**
 * The launcher activity: loads the app of its app id (the launch intent's "appid" extra, else the
 * manifest's), mounts it on the native app and hands the activity's life to it. Launched by the IDE
 * with `ip` and `port`, it keeps the in-app debug link (LocalServer) while it lives.
 */
class UniAppActivity : Activity() {
    lateinit var nativeApp: UniNativeApp
        private set
    private var resumed = false
    private var localServer: LocalServer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the app id is read below.
        intent.getStringExtra("appid")?.let { UTSAndroid.appId = it }
        UTSAndroid.launchIntent = intent
        val ip = intent.getStringExtra("ip")
        val port = intent.getStringExtra("port")
        // Both extras are needed; with either one missing there is no server, and the later start
        // and stop calls do nothing.
        if (ip != null && port != null) {
            localServer = LocalServer(this, ip, port, intent).also { UniSDKEngine.debugServer = it }
        }
        val appId = UTSAndroid.getAppId()
        // Code the IDE synced for the app comes first; the app's built-in code is the parent.
        val loader = DexSwap.getCodePath(appId)?.let { dir ->
            val code = File(dir).listFiles { f -> f.name.endsWith(".dex") || f.name.endsWith(".jar") }.orEmpty()
            DexClassLoader(code.joinToString(File.pathSeparator), codeCacheDir.path, null, classLoader)
        } ?: classLoader
        // The config class is found by name in the app's package through the chosen loader, so
        // synced code can supply it; a missing class throws and ends onCreate.
        val config = Class.forName(UniUtil.getUniAppPackage(appId) + ".UniAppConfig", true, loader).newInstance() as AppConfig
        nativeApp = UniNativeApp(this)
        // Registered before mount, so code run during mounting can already reach it through
        // UniAppManager.
        UniAppManager.currentApp = nativeApp
        setContentView(nativeApp.view)
        config.createApp().mount(nativeApp, UniApp())
    }

    // LocalServer starts only while the app is in the foreground, so after onStart.
    override fun onStart() {
        super.onStart()
        localServer?.start()
    }

    override fun onResume() {
        super.onResume()
        // The app's launch already ran onShow; later resumes bring the app back.
        if (resumed) {
            nativeApp.dispatchEvent(ON_SHOW)
        }
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        nativeApp.dispatchEvent(ON_HIDE)
    }

    @Deprecated("The back key goes to the app, which goes back a page or closes the top dialog page")
    override fun onBackPressed() {
        // The default handler is not called, so the activity is not finished here.
        nativeApp.dispatchKeyEvent(ON_BACK_BUTTON, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    override fun onDestroy() {
        nativeApp.dispatchEvent(ON_EXIT)
        // Cleared only when no newer activity has replaced it, so destroying an older activity
        // leaves a newer app and server in place.
        if (UniAppManager.currentApp === nativeApp) UniAppManager.currentApp = null
        localServer?.let {
            it.stop()
            if (UniSDKEngine.debugServer === it) UniSDKEngine.debugServer = null
        }
        super.onDestroy()
    }
}
