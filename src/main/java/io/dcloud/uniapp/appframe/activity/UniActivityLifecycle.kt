/*
 * Keeps the live activities in order, the most recently resumed last, and counts the started ones.
 * UniSDKEngine registers it on the Application, so every activity passes through these callbacks.
 */
package io.dcloud.uniapp.appframe.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tracks the app's activities: the top one, and whether any of them is started. */
object UniActivityLifecycle : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()
    /**
     * Started minus stopped; zero means that no activity is visible.
     */
    private var started = 0

    val topActivity: Activity?
        get() = activities.lastOrNull()

    fun isBackground(): Boolean = started == 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    /**
     * Removing and then adding moves the activity to the end, which makes it topActivity; an
     * activity missing from the list is simply added.
     */
    override fun onActivityResumed(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        started--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
