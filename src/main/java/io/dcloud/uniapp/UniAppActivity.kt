package io.dcloud.uniapp

import android.app.Activity
import android.os.Bundle
import io.dcloud.debug.LocalServer
import io.dcloud.uts.UTSAndroid

/**
 * The app's activity. Launched by the IDE with `ip` and `port`, it keeps the in-app debug link
 * (LocalServer) while it lives.
 */
class UniAppActivity : Activity() {
    private var localServer: LocalServer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("appid")?.let { UTSAndroid.appId = it }
        val ip = intent.getStringExtra("ip")
        val port = intent.getStringExtra("port")
        if (ip != null && port != null) {
            localServer = LocalServer(this, ip, port, intent).also { UniSDKEngine.debugServer = it }
        }
    }

    // LocalServer starts only while the app is in the foreground, so after onStart.
    override fun onStart() {
        super.onStart()
        localServer?.start()
    }

    override fun onDestroy() {
        localServer?.let {
            it.stop()
            if (UniSDKEngine.debugServer === it) UniSDKEngine.debugServer = null
        }
        super.onDestroy()
    }
}
