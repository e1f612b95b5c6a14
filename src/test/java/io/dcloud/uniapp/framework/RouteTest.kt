/*
 * Checks each route API's effect on the page stack, page options, lifecycle events and route
 * listeners. navigateTo, redirectTo, reLaunch and switchTab finish on a later main-looper tick and
 * need idle, while navigateBack is asserted straight after the call. routes lists only the visible
 * stack, whereas getAllPages also counts tab pages kept alive but hidden.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.extapi.navigateBack
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.offAppRoute
import io.dcloud.uniapp.extapi.offBeforeAppRoute
import io.dcloud.uniapp.extapi.onAppRoute
import io.dcloud.uniapp.extapi.onBeforeAppRoute
import io.dcloud.uniapp.extapi.openDialogPage
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.redirectTo
import io.dcloud.uniapp.extapi.rewriteRoute
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.extapi.AppRouteEvent
import io.dcloud.uniapp.framework.extapi.BeforeAppRouteEvent
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.framework.extapi.RedirectToOptions
import io.dcloud.uniapp.framework.extapi.RewriteRouteOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import uni.UNIEXAMPLE.events

class RouteTest : AppTestBase() {
    private fun open(url: String) {
        navigateTo(NavigateToOptions(url = url))
        idle()
    }

    @Test
    fun navigateToOpensThePageAboveTheCurrentOneInALaterTick() {
        launch()
        var done = false
        // The relative url resolves against pages/index/index to pages/detail/detail. complete
        // runs only after idle.
        navigateTo(NavigateToOptions(url = "../detail/detail?id=7", complete = { done = true }))
        assertFalse(done)
        idle()
        assertTrue(done)
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
        assertEquals("7", getOptions(top().`$page`).let { (it as OnLoadOptions).getString("id") })
        // The new native page is last in pageManager.pages and takes the title "Detail" from the
        // page's style.
        assertEquals("Detail", app.pageManager.pages.last().style["navigationBarTitleText"])
    }

    @Test
    fun redirectToReplacesTheCurrentPage() {
        launch()
        open("/pages/detail/detail?id=1")
        // Replaces detail id=1 with detail id=2, unloading the old one, so the stack still holds
        // two pages.
        redirectTo(RedirectToOptions(url = "/pages/detail/detail?id=2"))
        idle()
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
        assertEquals("2", top().`$page`.options.getString("id"))
        assertTrue(events.contains("detail onUnload"))
        assertEquals(2, getAllPages().size)
    }

    @Test
    fun navigateBackClampsDeltaClosesDialogPagesAndHonoursOnBackPress() {
        launch()
        // Three detail pages above index, with a dialog page over the last one.
        for (id in 1..3) open("/pages/detail/detail?id=$id")
        openDialogPage(OpenDialogPageOptions(url = "/pages/dialog/dialog"))
        // A delta of 9 exceeds the three pages above index and is clamped, leaving only index. The
        // dialog unloads before its page, and index shows last.
        navigateBack(NavigateBackOptions(delta = 9))
        assertEquals(listOf("pages/index/index"), routes())
        assertEquals(listOf("dialog onUnload", "detail onUnload", "index onShow"), events.takeLast(3))
        assertEquals(1, getAllPages().size)

        open("/pages/detail/detail?keep=1")
        // With keep=1, the detail page's onBackPress stops the back navigation, so the stack is
        // unchanged.
        navigateBack(NavigateBackOptions())
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
    }

    @Test
    fun reLaunchClosesEveryPageAndOpensTheUrl() {
        launch()
        open("/pages/detail/detail")
        reLaunch(ReLaunchOptions(url = "/pages/detail/detail?id=9"))
        idle()
        assertEquals(listOf("pages/detail/detail"), routes())
        assertEquals("9", top().`$page`.options.getString("id"))
        assertEquals(1, getAllPages().size)
        // The tab bar is hidden because detail is not a tab page.
        assertEquals(android.view.View.GONE, app.pageManager.tabBar!!.bar.visibility)
    }

    @Test
    fun switchTabShowsTheTabPageAndClosesTheOtherPages() {
        launch()
        open("/pages/detail/detail")
        switchTab(SwitchTabOptions(url = "/pages/tab2/tab2"))
        idle()
        assertEquals(listOf("pages/tab2/tab2"), routes())
        // tab2 is the second tab, so its index is 1.
        assertEquals(1, app.pageManager.tabBar!!.selectedIndex)
        events.clear()
        switchTab(SwitchTabOptions(url = "/pages/index/index"))
        idle()
        assertEquals(listOf("tab2 onHide", "index onShow"), events)
        // Switching back hides tab2 but keeps it alive, so getAllPages still lists it after index.
        assertEquals(listOf("pages/index/index", "pages/tab2/tab2"), getAllPages().map { it.route })
    }

    @Test
    fun routeListenersSeeRoutesAndRewriteRouteChangesTheTarget() {
        launch()
        val seen = ArrayList<String>()
        val before = { e: BeforeAppRouteEvent ->
            seen.add("before ${e.openType} ${e.path} ${e.query}")
            if (e.query.getString("old") == "1") rewriteRoute(RewriteRouteOptions(url = "/pages/detail/detail?id=5"))
        }
        val after = { e: AppRouteEvent -> seen.add("after ${e.openType} ${e.path} ${e.query}"); Unit }
        onBeforeAppRoute(before)
        onAppRoute(after)
        open("/pages/detail/detail?old=1")
        // The before listener sees the route twice, once as asked and once as rewritten, while the
        // after listener sees only the final route.
        assertEquals(listOf("before navigateTo pages/detail/detail {old=1}", "before navigateTo pages/detail/detail {id=5}",
            "after navigateTo pages/detail/detail {id=5}"), seen)
        assertEquals("5", top().`$page`.options.getString("id"))
        offBeforeAppRoute(before)
        offAppRoute(after)
        navigateBack(NavigateBackOptions())
        // Once both listeners are removed, navigateBack adds nothing to seen.
        assertEquals(3, seen.size)
    }
}
