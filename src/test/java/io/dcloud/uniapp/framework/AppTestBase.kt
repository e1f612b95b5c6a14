/*
 * Shared base for framework tests. launch builds the example Vue app, runs the before hook, mounts
 * the app on a fresh UniNativeApp, then idles so the entry page opens. Subclasses call idle after
 * route APIs and read the page stack through routes and top.
 */
package io.dcloud.uniapp.framework

import android.os.Looper
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.vue.shared.ON_EXIT
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uni.UNIEXAMPLE.createApp
import uni.UNIEXAMPLE.events
import java.time.Duration

/** Mounts the example app on the stand-in native app; the app exits after each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var app: UniNativeApp

    /**
     * before runs between createApp and mount, so config edits and API calls made in it take place
     * before the app launches.
     */
    fun launch(before: () -> Unit = {}) {
        events.clear()
        val vueApp = createApp()
        before()
        app = UniNativeApp(RuntimeEnvironment.getApplication())
        vueApp.mount(app, UniApp())
        idle()
    }

    /**
     * Runs every main-looper task due within one second of Robolectric's virtual time, which is
     * long enough for a route to finish.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun routes() = getCurrentPages().map { it.route }

    /**
     * The last entry of the current page stack, meaning the page on top.
     */
    fun top() = getCurrentBasePages().last()

    @After
    fun exit() {
        // `$app` is null when a test never launched, and then no exit is dispatched.
        if (`$app` != null) app.dispatchEvent(ON_EXIT)
    }
}
