package io.dcloud.uniapp.framework

import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.extapi.invokeOnApi
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.extapi.CloseDialogPageOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.framework.extapi.closeDialogPage
import io.dcloud.uniapp.framework.extapi.initPerformance
import io.dcloud.uniapp.framework.extapi.performanceEntries
import io.dcloud.uniapp.framework.extapi.removeUrlWrap
import io.dcloud.uniapp.framework.runtime.ANIMATION_TYPE
import io.dcloud.uniapp.framework.runtime.APP_LAUNCH
import io.dcloud.uniapp.framework.runtime.AppRouteContext
import io.dcloud.uniapp.framework.runtime.SWITCH_TAB
import io.dcloud.uniapp.framework.runtime.appLoadFontFace
import io.dcloud.uniapp.framework.runtime.clearAppRouteRuntime
import io.dcloud.uniapp.framework.runtime.clearRouteHooks
import io.dcloud.uniapp.framework.runtime.dialogPageTriggerPrevDialogPageLifeCycle
import io.dcloud.uniapp.framework.runtime.dispatchAppRoute
import io.dcloud.uniapp.framework.runtime.dispatchAppRouteContext
import io.dcloud.uniapp.framework.runtime.dispatchEntryPageNotFound
import io.dcloud.uniapp.framework.runtime.findPageRoute
import io.dcloud.uniapp.framework.runtime.getCurrentPage
import io.dcloud.uniapp.framework.runtime.getEntryPageState
import io.dcloud.uniapp.framework.runtime.handleBeforeEntryPageRoutes
import io.dcloud.uniapp.framework.runtime.invokePageOnBackPress
import io.dcloud.uniapp.framework.runtime.invokePageReadyHooks
import io.dcloud.uniapp.framework.runtime.isSystemDialogPage
import io.dcloud.uniapp.framework.runtime.navigateToPagesBeforeEntryPages
import io.dcloud.uniapp.framework.runtime.pageLoadFontFace
import io.dcloud.uniapp.framework.runtime.parseUrl
import io.dcloud.uniapp.framework.runtime.reLaunchPagesBeforeEntryPages
import io.dcloud.uniapp.framework.runtime.redirectToPagesBeforeEntryPages
import io.dcloud.uniapp.framework.runtime.removeLeadingSlash
import io.dcloud.uniapp.framework.runtime.setNavigatorLockUrl
import io.dcloud.uniapp.framework.runtime.switchTabPagesBeforeEntryPages
import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.render
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_LOAD
import io.dcloud.uniapp.vue.shared.ON_READY
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uniapp.vue.shared.ON_UNLOAD
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts._uA

var `$baseApp`: BaseApp? = null

var `$app`: UniNativeApp? = null

var `$uniApp`: UniApp? = null

var `$pageManager`: UniPageManager? = null

fun getBaseApp(): BaseApp = `$baseApp`!!

fun getUniApp(): UniApp = `$uniApp`!!

/** The app that getApp() answers. */
open class UniApp

class UniConfig {
    var entryPagePath: String = ""

    /** The app's own entry page while entryPagePath names a page opened directly; empty otherwise. */
    var realEntryPagePath: String = ""

    /** The tab bar: "list" (items with "pagePath" and "text"), its colours and "borderStyle"; null without one. */
    var tabBar: UTSJSONObject? = null
}

val __uniConfig = UniConfig()

val __uniRoutes: UTSArray<UniPageRoute> = _uA()

val systemRoutes: UTSArray<String> = _uA()

class UniPageMeta(val isTabBar: Boolean)

/** A page of the app: its path (no leading "/"), component and style (navigation bar title and colours). */
class UniPageRoute(val path: String, val component: CreateVueComponent, val meta: UniPageMeta, val style: Map<String, Any>)

const val ON_BACK_BUTTON = "onBackButton"

/** A page's query, as onLoad gets it. */
class OnLoadOptions : UTSJSONObject {
    constructor() : super()
    constructor(query: UTSJSONObject) : super(query.toMap())
}

class OnBackPressOptions(val from: String) : UTSObject()

fun getVm(page: UniPage): Page? = page.vm

fun getOptions(page: UniPage): Any? = page.options

private var lastPageId = 0

private val allPages: UTSArray<Page> = _uA()

private val basePages: UTSArray<Page> = _uA()

private val homeDialogPages: UTSArray<UniDialogPage> = _uA()

private val homeSystemDialogPages: UTSArray<UniDialogPage> = _uA()

/** Every open page, hidden tab pages and dialog pages included, the newest last. */
fun getAllPages(): UTSArray<Page> = allPages

/** The page stack on screen, the top page last. */
fun getCurrentBasePages(): UTSArray<Page> = basePages

fun getCurrentPages(): UTSArray<UniPage> {
    val pages = _uA<UniPage>()
    basePages.forEach { pages.push(it.`$page`) }
    return pages
}

/** Dialog pages opened while no page was open. */
fun getHomeDialogPages(): UTSArray<UniDialogPage> = homeDialogPages

fun getHomeSystemDialogPages(): UTSArray<UniDialogPage> = homeSystemDialogPages

/**
 * Creates the page of route with its native page and puts it on the stacks (a dialog page only on
 * the list of all pages; its caller files it under its parent). Then onLoad and onShow run, the
 * navigator lock is released, callback runs, the route event goes out and onReady runs.
 */
fun createPage(url: String, route: UniPageRoute, query: OnLoadOptions, type: String, showOptions: Map<String, Any?>, callback: (() -> Unit)?, navigationStartTime: Number, dialogOptions: Map<String, Any?>?, dialogPage: UniDialogPage?, appRouteOpenType: String? = null, appRouteContext: AppRouteContext? = null): Page {
    val page = route.component.create(ComponentInternalInstance().apply { setAppContext(getBaseApp().`$`.getAppContext()) }) as Page
    val style = Map<String, Any?>()
    style.putAll(route.style)
    style.putAll(showOptions)
    val nativePage = `$pageManager`!!.createPage((++lastPageId).toString(), style, dialogPage != null, url)
    val uniPage = dialogPage ?: UniPage()
    page.`$page` = uniPage
    page.`$nativePage` = nativePage
    page.route = route.path
    page.openType = type
    page.navigationStartTime = navigationStartTime
    page.`$dialogOptions` = dialogOptions
    uniPage.route = route.path
    uniPage.options = query
    uniPage.vm = page
    if (dialogPage == null) {
        uniPage.getDialogPages = { page.getDialogPages() }
        uniPage.`$getSystemDialogPages` = { page.`$systemDialogPages` }
        uniPage.getElementById = { id -> nativePage.document.querySelector("#" + id) }
        basePages.push(page)
    }
    allPages.push(page)
    invokeHook(page.`$`, ON_LOAD, query)
    val vnode = page.`$render`()
    render(nativePage.document, vnode, nativePage.document)
    page.`$el` = vnode as? io.dcloud.uniapp.runtime.UniElement
    `$pageManager`!!.showPage(nativePage)
    if (dialogOptions?.get("triggerParentHide") == true) {
        (dialogOptions["parentPage"] as? UniPage)?.vm?.let { invokeHook(it.`$`, ON_HIDE) }
    }
    invokeHook(page.`$`, ON_SHOW)
    setNavigatorLockUrl()
    callback?.invoke()
    if (dialogPage == null) {
        if (appRouteContext != null) {
            dispatchAppRouteContext(appRouteContext)
        } else {
            dispatchAppRoute(route.path, query, appRouteOpenType ?: type)
        }
    }
    invokeHook(page.`$`, ON_READY)
    invokePageReadyHooks(page)
    return page
}

internal fun closePage(page: Page, options: Map<String, Any?>?) {
    if (!allPages.remove(page)) {
        return
    }
    basePages.remove(page)
    page.getDialogPages().concat(page.`$systemDialogPages`).forEach { it.vm?.`$close`(options) }
    tabPages.entries.removeAll { it.value === page }
    val uniPage = page.`$page`
    val parent = uniPage.getParentPage()
    if (uniPage is UniDialogPage) {
        if (isSystemDialogPage(uniPage)) {
            (parent?.vm?.`$systemDialogPages` ?: homeSystemDialogPages).remove(uniPage)
        } else {
            (parent?.getDialogPages?.invoke() ?: homeDialogPages).remove(uniPage)
        }
    }
    invokeHook(page.`$`, ON_UNLOAD)
    page.`$nativePage`?.let { `$pageManager`?.closePage(it, options) }
    if (uniPage is UniDialogPage && parent != null) {
        dialogPageTriggerPrevDialogPageLifeCycle(parent, ON_SHOW)
        if (page.`$dialogOptions`?.get("triggerParentHide") == true && parent.getDialogPages().length == 0 && getCurrentPage()?.`$page` === parent) {
            parent.vm?.let { invokeHook(it.`$`, ON_SHOW) }
        }
    }
}

/** A dialog page's answer to the back key: its onBackPress, else it closes unless disableEscBack. */
fun UniDialogPage.handleDialogPageBack() {
    val page = vm ?: return
    if (invokePageOnBackPress(page, "backbutton") == true || page.`$dialogOptions`?.get("disableEscBack") == true) {
        return
    }
    closeDialogPage(CloseDialogPageOptions(dialogPage = this))
}

private var tabBar: UniTabsElement? = null

private val tabPages = HashMap<Int, Page>()

private fun tabList(): List<UTSJSONObject> = (__uniConfig.tabBar?.get("list") as? List<*>)?.filterIsInstance<UTSJSONObject>() ?: emptyList()

/** The tab index of a path or url (leading "/" and query allowed), -1 when it is no tab page. */
fun getTabIndex(path: String): Number {
    val pagePath = removeLeadingSlash(parseUrl(path).path)
    return tabList().indexOfFirst { removeLeadingSlash(it.getString("pagePath") ?: "") == pagePath }
}

fun isTabPage(page: Page): Boolean = getTabIndex(page.route) != -1

fun getTabBar(): UniTabsElement? = tabBar

/** "black" and "white" name the border colours; any other value is a colour already. */
fun getBorderStyle(borderStyle: String): String = when (borderStyle) {
    "black" -> "rgba(0,0,0,0.33)"
    "white" -> "rgba(255,255,255,0.33)"
    else -> borderStyle
}

/**
 * Creates the tab bar of __uniConfig.tabBar. When the entry page is a tab page it opens it and
 * replays the route calls made before, and answers true.
 */
fun initTabBar(appRouteContext: AppRouteContext?): Boolean {
    val config = __uniConfig.tabBar
    if (config == null || tabList().isEmpty()) {
        return false
    }
    val tabs = `$pageManager`!!.createTabBar(config)
    tabs.onTabItemTap = { index -> switchTab(SwitchTabOptions(url = "/" + removeLeadingSlash(tabList()[index].getString("pagePath")!!))) }
    tabs.onMidButtonTap = { invokeOnApi("onTabBarMidButtonTap") }
    tabBar = tabs
    val entry = parseUrl(__uniConfig.entryPagePath)
    val index = getTabIndex(entry.path)
    if (index == -1) {
        return false
    }
    switchSelect(index, entry.path, entry.query, false, null, APP_LAUNCH, appRouteContext)
    handleBeforeEntryPageRoutes()
    return true
}

/**
 * Shows the tab page at selected (created once; rebuild creates it anew) in place of the tab page
 * on the stack; the page it covers gets onHide.
 */
fun switchSelect(selected: Number, path: String, query: OnLoadOptions, rebuild: Boolean, x: Any?, routeType: String?, appRouteContext: AppRouteContext?) {
    val index = selected.toInt()
    val type = routeType ?: SWITCH_TAB
    var page = tabPages[index]
    if (page != null && rebuild) {
        page.`$close`(Map(_uA(_uA(ANIMATION_TYPE, "none"))))
        page = null
    }
    val current = getCurrentPage()
    if (current != null && current !== page) {
        invokeHook(current.`$`, ON_HIDE)
    }
    basePages.filter { isTabPage(it) }.forEach { basePages.remove(it) }
    if (page == null) {
        page = createPage(path, findPageRoute(path)!!, query, type, Map(), null, Date.now(), null, null, type, appRouteContext)
        tabPages[index] = page
    } else {
        basePages.push(page)
        `$pageManager`!!.showPage(page.`$nativePage`!!)
        if (current !== page) {
            invokeHook(page.`$`, ON_SHOW)
        }
        if (appRouteContext != null) {
            dispatchAppRouteContext(appRouteContext)
        } else {
            dispatchAppRoute(path, query, type)
        }
    }
    tabBar!!.switchSelect(index, page.`$nativePage`!!)
}

fun initComponents(vueApp: VueApp) {
}

fun initExtApiComponents(vueApp: VueApp) {
    initPerformance()
}

/**
 * Without an entry page in the config the first route is the entry page. A launch that names a page
 * to open directly ("load_dex_direct_info", a debug restart) opens it first; the app's own entry page
 * becomes the real entry page.
 */
fun initEntryPagePath(app: UniNativeApp) {
    if (__uniConfig.entryPagePath.isEmpty() && __uniRoutes.length.toInt() > 0) {
        __uniConfig.entryPagePath = "/" + __uniRoutes[0].path
    }
    val direct = UTSAndroid.launchIntent?.getStringExtra("load_dex_direct_info")
    if (!direct.isNullOrEmpty() && direct != __uniConfig.entryPagePath) {
        __uniConfig.realEntryPagePath = __uniConfig.entryPagePath
        __uniConfig.entryPagePath = direct
    }
}

/** The app's configuration names no theme, so there is none to apply. */
fun useTheme() {
}

/**
 * Tells the route listeners that the entry page was not found, and makes the first route the
 * entry page, so that it opens and the route calls made before go on.
 */
fun handleEntryPageNotFound(appRouteContext: AppRouteContext) {
    val event = appRouteContext.event
    dispatchEntryPageNotFound(event.getString("path")!!, event.getJSON("query")!!, appRouteContext)
    __uniConfig.entryPagePath = "/" + __uniRoutes[0].path
}

/** Loads the "@FONT-FACE" rules of styles (each with "fontFamily" and "src") for the page, or the app when page is null. */
fun loadFontFaceByStyles(styles: Any?, page: Page?) {
    val fontFaces = ((styles as? kotlin.collections.Map<*, *>)?.get("@FONT-FACE") as? List<*>) ?: return
    for (fontFace in fontFaces) {
        val rule = fontFace as? kotlin.collections.Map<*, *> ?: continue
        val family = rule["fontFamily"] as? String ?: continue
        val src = rule["src"] as? String ?: continue
        val options = NativeLoadFontFaceOptions(family, removeUrlWrap(src), null, null)
        if (page == null) appLoadFontFace(options) else pageLoadFontFace(page, options)
    }
}

fun clearPageId() {
    lastPageId = 0
}

fun clearPages() {
    allPages.clear()
    basePages.clear()
    homeDialogPages.clear()
    homeSystemDialogPages.clear()
}

fun clearTabBarStatus() {
    tabBar = null
    tabPages.clear()
}

/** Route listeners, route hooks, the navigator lock, the queued route calls, the entry state and the performance entries. */
fun clearRoutes() {
    clearAppRouteRuntime()
    clearRouteHooks()
    setNavigatorLockUrl()
    getEntryPageState().handledBeforeEntryPageRoutes = false
    navigateToPagesBeforeEntryPages.clear()
    switchTabPagesBeforeEntryPages.clear()
    redirectToPagesBeforeEntryPages.clear()
    reLaunchPagesBeforeEntryPages.clear()
    performanceEntries.clear()
}

fun clearApp() {
    `$baseApp` = null
    `$app` = null
    `$uniApp` = null
    `$pageManager` = null
}
