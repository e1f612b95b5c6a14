package io.dcloud.uniapp

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.framework.ON_BACK_BUTTON
import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uts.UTSAndroid

/**
 * The launcher activity: loads the app of its app id (the launch intent's "appid" extra, else the
 * manifest's "appid" meta-data), mounts it on the native app and hands the activity's life to it.
 */
class UniAppActivity : Activity() {
    lateinit var nativeApp: UniNativeApp
        private set
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = intent.getStringExtra("appid")
            ?: packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString("appid") ?: ""
        UTSAndroid.appId = appId
        UTSAndroid.launchIntent = intent
        val config = Class.forName(UniUtil.getUniAppPackage(appId) + ".UniAppConfig").newInstance() as AppConfig
        nativeApp = UniNativeApp(this)
        setContentView(nativeApp.view)
        config.createApp().mount(nativeApp, UniApp())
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
        nativeApp.dispatchKeyEvent(ON_BACK_BUTTON, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    override fun onDestroy() {
        nativeApp.dispatchEvent(ON_EXIT)
        super.onDestroy()
    }
}
