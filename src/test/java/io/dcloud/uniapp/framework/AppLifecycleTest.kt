/*
 * Checks how app-level events reach the app and its pages through UniNativeApp.dispatchEvent and
 * dispatchKeyEvent. It reads the events list written by the example app's hooks. Launch order,
 * show and hide pairing, error delivery, back key handling and exit teardown are each asserted as
 * exact event sequences. The exit test also relaunches to show that a route call made after exit
 * is held for the next launch.
 */
package io.dcloud.uniapp.framework

import android.view.KeyEvent
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.runtime.UniAppErrorEvent
import io.dcloud.uniapp.vue.shared.ON_ERROR
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_SHOW
import org.junit.Assert.assertEquals
import org.junit.Test
import uni.UNIEXAMPLE.events

class AppLifecycleTest : AppTestBase() {
    /**
     * A back-key release event, reused for every ON_BACK_BUTTON dispatch.
     */
    private val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)

    @Test
    fun launchRunsTheAppHooksOpensTheEntryTabAndReplaysEarlierRoutes() {
        // A navigateTo issued before mount is replayed after launch. Index therefore runs from
        // onLoad to onReady and hides before detail loads, and detail's id query reaches its page
        // options.
        launch { navigateTo(NavigateToOptions(url = "/pages/detail/detail?id=1")) }
        assertEquals(listOf("app onLaunch pages/index/index", "app onShow pages/index/index", "index onLoad", "index onShow",
            "index onReady", "index onHide", "detail onLoad", "detail onShow", "detail onReady"), events)
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
        assertEquals("1", top().`$page`.options.getString("id"))
        // The native app's own record holds only onLaunch, unlike the shared events list.
        assertEquals(listOf("onLaunch"), app.events)
    }

    @Test
    fun showHideErrorBackKeyAndExitReachTheAppAndItsPages() {
        launch()
        events.clear()
        app.dispatchEvent(ON_HIDE)
        app.dispatchEvent(ON_SHOW)
        app.dispatchEvent(ON_ERROR, UniAppErrorEvent(RuntimeException("boom")))
        // With only the entry page on the stack, back reaches the app as onLastPageBackPress
        // instead of closing a page.
        app.dispatchKeyEvent(ON_BACK_BUTTON, back)
        assertEquals(listOf("app onHide", "index onHide", "app onShow pages/index/index", "index onShow", "app onError boom",
            "app onLastPageBackPress"), events)
        navigateTo(NavigateToOptions(url = "/pages/detail/detail"))
        idle()
        // With detail on top, the same back event pops detail instead.
        app.dispatchKeyEvent(ON_BACK_BUTTON, back)
        assertEquals(listOf("pages/index/index"), routes())

        app.dispatchEvent(ON_EXIT)
        assertEquals("app onExit", events.last())
        assertEquals(0, getAllPages().size)
        // The route state is cleared: a route call now waits for the next launch.
        navigateTo(NavigateToOptions(url = "/pages/detail/detail"))
        // A new launch builds a fresh app, which opens the held detail page after index.
        launch()
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
    }

    @Test
    fun aPageHookThatThrowsReachesOnErrorAndThePageOpens() {
        launch()
        events.clear()
        navigateTo(NavigateToOptions(url = "/pages/detail/detail?fail=1"))
        idle()
        // The query fail=1 makes detail's hook throw. The error reaches app onError as "detail
        // failed" between onLoad and onShow, and the page still opens.
        assertEquals(listOf("index onHide", "detail onLoad", "app onError detail failed", "detail onShow", "detail onReady"), events)
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
    }
}
