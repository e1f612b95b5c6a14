/*
 * Checks the page, tab bar, event bus, interceptor and launch-option APIs against the example app.
 * Most tests read the effect straight from framework objects: the tab bar held by app.pageManager,
 * the top native page's style, refresh state and fonts, the root element's scrollTop attribute,
 * and app.fonts. Route calls go through open or are followed by idle, because pages open on a
 * later main-looper tick. Tab bar, navigation bar, font and dialog calls are asserted immediately
 * after the call.
 */
package io.dcloud.uniapp.framework

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniapp.extapi.`$off`
import io.dcloud.uniapp.extapi.`$on`
import io.dcloud.uniapp.extapi.`$once`
import io.dcloud.uniapp.extapi.addInterceptor
import io.dcloud.uniapp.extapi.closeDialogPage
import io.dcloud.uniapp.extapi.createSelectorQuery
import io.dcloud.uniapp.extapi.getElementById
import io.dcloud.uniapp.extapi.getEnterOptionsSync
import io.dcloud.uniapp.extapi.getLaunchOptionsSync
import io.dcloud.uniapp.extapi.getPerformance
import io.dcloud.uniapp.extapi.hideTabBar
import io.dcloud.uniapp.extapi.hideTabBarRedDot
import io.dcloud.uniapp.extapi.loadFontFace
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.onTabBarMidButtonTap
import io.dcloud.uniapp.extapi.openDialogPage
import io.dcloud.uniapp.extapi.pageScrollTo
import io.dcloud.uniapp.extapi.removeInterceptor
import io.dcloud.uniapp.extapi.removeTabBarBadge
import io.dcloud.uniapp.extapi.setNavigationBarColor
import io.dcloud.uniapp.extapi.setNavigationBarTitle
import io.dcloud.uniapp.extapi.setTabBarBadge
import io.dcloud.uniapp.extapi.setTabBarItem
import io.dcloud.uniapp.extapi.setTabBarStyle
import io.dcloud.uniapp.extapi.showTabBar
import io.dcloud.uniapp.extapi.showTabBarRedDot
import io.dcloud.uniapp.extapi.startPullDownRefresh
import io.dcloud.uniapp.extapi.stopPullDownRefresh
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.extapi.Interceptor
import io.dcloud.uniapp.framework.extapi.*
import io.dcloud.uniapp.framework.runtime.getLastDialogPage
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import uni.UNIEXAMPLE.events
import java.io.File

class PageApiTest : AppTestBase() {
    /**
     * Returns only once the page is on the stack, so the next step sees it on top.
     */
    private fun open(url: String) {
        navigateTo(NavigateToOptions(url = url))
        idle()
    }

    @Test
    fun tabBarApisChangeTheTabBar() {
        launch()
        // The !! relies on the example config declaring a tab bar. The children of tabs.bar are
        // the tab labels in index order.
        val tabs = app.pageManager.tabBar!!
        setTabBarItem(SetTabBarItemOptions(index = 0, text = "Start"))
        setTabBarBadge(SetTabBarBadgeOptions(index = 1, text = "3"))
        showTabBarRedDot(ShowTabBarRedDotOptions(index = 0))
        setTabBarStyle(SetTabBarStyleOptions(selectedColor = "#FF0000", borderStyle = "white"))
        // A label shows a red dot as " •" and a badge as " (3)" after the item text. setTabBarItem
        // changed only the text of tab 0.
        assertEquals(listOf("Start •", "Mine (3)"), (0..1).map { (tabs.bar.getChildAt(it) as TextView).text.toString() })
        // borderStyle "white" is stored as rgba(255,255,255,0.33), while selectedColor is stored
        // as given.
        assertEquals(listOf("#FF0000", "rgba(255,255,255,0.33)"), listOf(tabs.style["selectedColor"], tabs.style["borderStyle"]))
        removeTabBarBadge(RemoveTabBarBadgeOptions(index = 1))
        hideTabBarRedDot(HideTabBarRedDotOptions(index = 0))
        assertEquals(listOf("Start", "Mine"), (0..1).map { (tabs.bar.getChildAt(it) as TextView).text.toString() })
        hideTabBar(HideTabBarOptions())
        assertEquals(View.GONE, tabs.bar.visibility)
        showTabBar(ShowTabBarOptions())
        assertEquals(View.VISIBLE, tabs.bar.visibility)
        var taps = 0
        @Suppress("UNCHECKED_CAST")
        (onTabBarMidButtonTap as (Function<*>) -> Unit)({ taps++ })
        tabs.dispatchMidButtonTap()
        assertEquals(1, taps)
    }

    @Test
    fun navigationBarColorAndTitleStyleTheTopPage() {
        launch()
        setNavigationBarColor(SetNavigationBarColorOptions(frontColor = "#ffffff", backgroundColor = "#007AFF"))
        setNavigationBarTitle(SetNavigationBarTitleOptions(title = "Hello"))
        val style = top().`$nativePage`!!.style
        // frontColor "#ffffff" is stored as navigationBarTextStyle "white", while the background
        // color and title are stored as given.
        assertEquals(listOf("white", "#007AFF", "Hello"), listOf("navigationBarTextStyle", "navigationBarBackgroundColor", "navigationBarTitleText").map { style[it] })
    }

    @Test
    fun pageScrollToSetsTheScrollViewsScrollTop() {
        launch()
        // The top page's root element is the scroll view that pageScrollTo writes scrollTop onto.
        val scrollView = top().`$el`!!
        pageScrollTo(PageScrollToOptions(scrollTop = 100))
        assertEquals(100, scrollView.getAnyAttribute("scrollTop"))
        pageScrollTo(PageScrollToOptions(selector = "#target", offsetTop = 10))
        assertEquals(310.0, (scrollView.getAnyAttribute("scrollTop") as Number).toDouble(), 0.0)
    }

    @Test
    fun pullDownRefreshStartsAndStops() {
        launch()
        val page = top().`$nativePage`!!
        startPullDownRefresh(StartPullDownRefreshOptions())
        assertTrue(page.refreshing)
        stopPullDownRefresh()
        assertEquals(false, page.refreshing)
    }

    @Test
    fun loadFontFaceLoadsForThePageOrTheApp() {
        launch()
        val font = File.createTempFile("font", ".ttf")
        var loaded = 0
        // The file exists, so both loads call success before returning, and loaded is already 2 at
        // the next line. global = true stores the font on the app rather than on the page.
        loadFontFace(LoadFontFaceOptions(family = "Demo", source = "url(\"${font.path}\") format('truetype')", success = { loaded++ }))
        loadFontFace(LoadFontFaceOptions(family = "AppFont", source = "'${font.path}'", global = true, success = { loaded++ }))
        assertEquals(2, loaded)
        loadFontFace(LoadFontFaceOptions(family = "Demo", source = font.path, success = { loaded++ }))
        assertEquals(3, loaded)
        // The page maps the family to the bare path and adds the family to its font family set.
        // The quoted global source ends up unquoted in app.fonts.
        assertEquals(font.path, top().`$nativePage`!!.fonts["Demo"])
        assertTrue(top().`$fontFamilySet`.has("Demo"))
        assertEquals(font.path, app.fonts["AppFont"])
    }

    @Test
    fun getElementByIdFindsAnElementOfTheTopPage() {
        launch()
        // The search covers the top page's elements. #target's parent is the scroll view, and an
        // unknown id gives null.
        assertEquals("SCROLL-VIEW", getElementById("target")!!.parentNode!!.tagName)
        assertNull(getElementById("none"))
    }

    @Test
    fun createSelectorQueryAnswersEachRequest() {
        launch()
        var res: UTSArray<Any>? = null
        // exec hands back one result per request, in request order: a NodeInfo for the
        // boundingClientRect request and a list for the selectAll request.
        createSelectorQuery().select("#target").boundingClientRect().selectAll(".item").fields(NodeField(id = true)).exec { res = it }
        val target = res!![0] as NodeInfo
        // A top of 300 and a height of 200 give a bottom of 500.
        assertEquals(listOf("target", 300.0, 500.0, 200.0), listOf(target.id, target.top, target.bottom, target.height))
        // The second .item has no id and reports an empty string.
        assertEquals(listOf("target", ""), (res!![1] as List<*>).map { (it as NodeInfo).id })
    }

    @Test
    fun getPerformanceRecordsTheLaunchAndEachRouteFromItsCall() {
        launch()
        // Each call is timed with the wall clock around the call alone. The 5 ms sleep before idle
        // keeps the tick in which the page opens outside that window, so a startTime inside the
        // window shows the entry is stamped when the call is made.
        val calls = listOf({ navigateTo(NavigateToOptions(url = "/pages/detail/detail")) }, { switchTab(SwitchTabOptions(url = "/pages/tab2/tab2")) })
        val called = calls.map { call ->
            val start = System.currentTimeMillis()
            call()
            val end = System.currentTimeMillis()
            Thread.sleep(5)
            idle()
            start..end
        }
        // A second getPerformance must return the same three entries, so the records do not belong
        // to a single performance object.
        for (performance in listOf(getPerformance(), getPerformance())) {
            val entries = performance.getEntriesByType("navigation")
            assertEquals(listOf("appLaunch", "route", "route"), entries.map { it.name })
            assertEquals(listOf("pages/detail/detail" to "navigateTo", "pages/tab2/tab2" to "switchTab"), entries.drop(1).map { it.path to it.navigationType })
            // navigateTo's start falls inside its measured call window, while switchTab is only
            // checked against a lower bound.
            assertTrue(entries[1].startTime.toLong() in called[0])
            assertTrue(entries[2].startTime.toLong() >= called[1].first)
        }
    }

    @Test
    fun globalEventsReachTheirListeners() {
        // No launch is needed here, because the global event bus works without an app.
        val got = ArrayList<String>()
        val id = `$on`("ev", { a: Any? -> got.add("on $a") })
        `$once`("ev", { a: Any? -> got.add("once $a") })
        `$emit`("ev", 1)
        `$emit`("ev", 2)
        // `$off` removes only the listener whose id `$on` returned. The `$once` listener already
        // dropped after the first emit, so the emit of 3 reaches no one.
        `$off`("ev", id)
        `$emit`("ev", 3)
        assertEquals(listOf("on 1", "once 1", "on 2"), got)
        `$on`("four", { a: Any?, b: Any?, c: Any?, d: Any? -> got.add("$a$b$c$d") })
        // A four-parameter listener receives the first four of the five emitted arguments.
        `$emit`("four", 1, 2, 3, 4, 5)
        assertEquals("1234", got.last())
    }

    @Test
    fun anInterceptorSeesTheCallsOfItsApi() {
        launch()
        val seen = ArrayList<String>()
        // The interceptor is keyed by API name, so setNavigationBarTitle never reaches it. After
        // removal, the second navigation is not seen either. invoke receives the call's options
        // object.
        val interceptor = Interceptor(invoke = { seen.add("invoke " + (it as NavigateToOptions).url) }, success = { seen.add("success") }, complete = { seen.add("complete") })
        addInterceptor("navigateTo", interceptor)
        open("/pages/detail/detail")
        setNavigationBarTitle(SetNavigationBarTitleOptions(title = "x"))
        removeInterceptor("navigateTo", interceptor)
        open("/pages/detail/detail?id=2")
        assertEquals(listOf("invoke /pages/detail/detail", "success", "complete"), seen)
    }

    @Test
    fun launchAndEnterOptionsTellTheEntryPageAndScheme() {
        // Set only for this launch and cleared straight after so later tests do not see it. Its
        // data supplies the "demo" scheme that both option getters report.
        UTSAndroid.launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse("demo://open"))
        launch()
        UTSAndroid.launchIntent = null
        assertEquals(listOf("pages/index/index", "demo"), getLaunchOptionsSync().let { listOf(it.path, it.appScheme) })
        assertEquals(listOf("pages/index/index", "demo"), getEnterOptionsSync().let { listOf(it.path, it.appScheme) })
    }

    @Test
    fun dialogPagesOpenOverThePageAndClose() {
        launch()
        open("/pages/detail/detail")
        events.clear()
        var opened = false
        // triggerParentHide = true makes detail hide when the dialog shows, and success runs
        // before openDialogPage returns.
        val dialog = openDialogPage(OpenDialogPageOptions(url = "/pages/dialog/dialog", triggerParentHide = true, success = { opened = true }))!!
        assertTrue(opened)
        assertEquals(listOf(dialog), top().getDialogPages())
        assertEquals(dialog, getLastDialogPage(top().`$page`))
        var closed = false
        closeDialogPage(CloseDialogPageOptions(dialogPage = dialog, success = { closed = true }))
        assertTrue(closed)
        assertEquals(0, top().getDialogPages().size)
        // The dialog loads before detail hides, and closing it unloads the dialog before detail
        // shows again.
        assertEquals(listOf("dialog onLoad", "detail onHide", "dialog onShow", "dialog onReady", "dialog onUnload", "detail onShow"), events)
        // The back key closes the top dialog page and keeps the page.
        openDialogPage(OpenDialogPageOptions(url = "/pages/dialog/dialog"))
        // The back key here is dispatched with no idle, and the dialog is already gone on the next
        // line.
        app.dispatchKeyEvent(ON_BACK_BUTTON, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(0, top().getDialogPages().size)
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), routes())
    }
}
