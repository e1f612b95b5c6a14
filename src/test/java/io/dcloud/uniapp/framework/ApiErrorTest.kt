/*
 * Checks the failure messages of route, page and tab bar APIs. Every failing call passes the
 * shared fail callback, so errors holds one entry per failure in call order. Calls that succeed
 * add nothing, which is why each expected list names only the refused calls. The last test shows
 * that with no launch at all, every page API fails with its own message, and with tabBar nulled
 * before mount, every tab bar API fails alike.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.framework.extapi.*
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiErrorTest : AppTestBase() {
    private val errors = ArrayList<String>()
    /**
     * Records errMsg and appends the errCode after a space unless it is 4. For example, errMsg
     * "page is not ready" with errCode 99 is stored as "page is not ready 99".
     */
    private val fail = { e: Any -> (e as UniError).let { errors.add(it.errMsg + if (it.errCode != 4) " ${it.errCode}" else "") }; Unit }

    @Test
    fun routeApisRefuseWhatTheyCannotOpen() {
        launch()
        navigateTo(NavigateToOptions(url = "/pages/none/none", fail = fail))
        navigateTo(NavigateToOptions(url = "/pages/tab2/tab2", fail = fail))
        redirectTo(RedirectToOptions(url = "/pages/tab2/tab2", fail = fail))
        switchTab(SwitchTabOptions(url = "/pages/detail/detail", fail = fail))
        switchTab(SwitchTabOptions(url = "", fail = fail))
        navigateTo(NavigateToOptions(url = "", fail = fail))
        // This call succeeds, but detail opens only on a later tick. The identical call right
        // after it, made before idle, therefore fails with "/pages/detail/detail locked".
        navigateTo(NavigateToOptions(url = "/pages/detail/detail"))
        navigateTo(NavigateToOptions(url = "/pages/detail/detail", fail = fail))
        idle()
        // Once the page is open the lock is gone.
        navigateTo(NavigateToOptions(url = "/pages/detail/detail", fail = fail))
        idle()
        // A freshly built UniPage is not on the page stack, so it is refused as parentPage. The
        // next call omits parentPage, opens over the top page and records nothing.
        openDialogPage(OpenDialogPageOptions(url = "/pages/dialog/dialog", parentPage = io.dcloud.uniapp.runtime.UniPage(), fail = fail))
        openDialogPage(OpenDialogPageOptions(url = "/pages/dialog/dialog", fail = fail))
        rewriteRoute(RewriteRouteOptions(url = "/pages/detail/detail", fail = fail))
        // This listener rewrites every route to the same url, and each rewrite triggers the
        // listener again. The reLaunch below therefore hits the limit of 100 rewrites, records one
        // failure, and still ends with detail as the only page.
        onBeforeAppRoute { rewriteRoute(RewriteRouteOptions(url = "/pages/detail/detail", fail = fail)) }
        reLaunch(ReLaunchOptions(url = "/pages/detail/detail"))
        idle()
        assertEquals(listOf("page /pages/none/none is not found", "can not navigateTo a tabbar page", "can not redirectTo a tabbar page",
            "page /pages/detail/detail is not tab page", "Missing required args: \"url\"", "Missing required args: url",
            "/pages/detail/detail locked", "parentPage is not a valid page", "rewriteRoute is only allowed in a onBeforeAppRoute callback",
            "rewriteRoute exceeded the maximum rewrite count of 100"), errors)
        assertEquals(listOf("pages/detail/detail"), routes())
    }

    @Test
    fun aMissingEntryPageGivesWayToTheFirstPageAndRoutesGoOn() {
        val seen = ArrayList<String>()
        // The block runs after createApp and before mount, so the entry path override, the route
        // listener and the navigateTo all come before launch. The queued navigateTo runs once the
        // app is up.
        launch {
            __uniConfig.entryPagePath = "/pages/missing/missing"
            onAppRoute { e -> seen.add("${e.openType} ${e.path} ${e.notFound}") }
            navigateTo(NavigateToOptions(url = "/pages/detail/detail"))
        }
        // The missing entry path is reported with notFound true. The first declared page, index,
        // opens in its place, and the queued navigation then opens normally.
        assertEquals(listOf("appLaunch pages/missing/missing true", "navigateTo pages/detail/detail false"), seen)
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
    }

    @Test
    fun pageApisFailWithoutACurrentPageOrATabBar() {
        // Nothing is launched yet in this test, so there is no current page for any of these
        // calls.
        setNavigationBarColor(SetNavigationBarColorOptions(frontColor = "#000000", backgroundColor = "#ffffff", fail = fail))
        setNavigationBarTitle(SetNavigationBarTitleOptions(title = "x", fail = fail))
        pageScrollTo(PageScrollToOptions(scrollTop = 1, fail = fail))
        startPullDownRefresh(StartPullDownRefreshOptions(fail = fail))
        loadFontFace(LoadFontFaceOptions(family = "f", source = "f.ttf", fail = fail))
        navigateBack(NavigateBackOptions(fail = fail))
        closeDialogPage(CloseDialogPageOptions(fail = fail))
        assertEquals(listOf("page is not ready", "page is not ready", "current page not found", "startPullDownRefresh:fail, page is not ready",
            "page is not ready 99", "getCurrentPage is empty", "currentPage is null"), errors)
        errors.clear()
        // With tabBar nulled before mount, the app starts without a tab bar while the entry page
        // still opens.
        launch { __uniConfig.tabBar = null }
        setTabBarBadge(SetTabBarBadgeOptions(index = 0, text = "1", fail = fail))
        removeTabBarBadge(RemoveTabBarBadgeOptions(index = 0, fail = fail))
        setTabBarItem(SetTabBarItemOptions(index = 0, fail = fail))
        setTabBarStyle(SetTabBarStyleOptions(fail = fail))
        hideTabBar(HideTabBarOptions(fail = fail))
        showTabBar(ShowTabBarOptions(fail = fail))
        showTabBarRedDot(ShowTabBarRedDotOptions(index = 0, fail = fail))
        hideTabBarRedDot(HideTabBarRedDotOptions(index = 0, fail = fail))
        assertEquals(List(8) { "tabBar is not exist" }, errors)
        assertEquals(listOf("pages/index/index"), routes())
    }
}
