package io.dcloud.uniapp

import android.app.Application
import io.dcloud.uniapp.appframe.activity.UniActivityLifecycle

/** The runtime's entry: keeps the Application and tracks its activities. */
object UniSDKEngine {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(UniActivityLifecycle)
    }
}
