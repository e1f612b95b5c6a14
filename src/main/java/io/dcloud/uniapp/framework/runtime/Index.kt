package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.extapi.Interceptor
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.redirectTo
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.OnBackPressOptions
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.framework.UniConfig
import io.dcloud.uniapp.framework.UniPageMeta
import io.dcloud.uniapp.framework.UniPageRoute
import io.dcloud.uniapp.framework.`$vm`
import io.dcloud.uniapp.framework.__uniRoutes
import io.dcloud.uniapp.framework.createPage
import io.dcloud.uniapp.framework.getAllPages
import io.dcloud.uniapp.framework.getBaseApp
import io.dcloud.uniapp.framework.getBorderStyle
import io.dcloud.uniapp.framework.getCurrentBasePages
import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.framework.getHomeDialogPages
import io.dcloud.uniapp.framework.getHomeSystemDialogPages
import io.dcloud.uniapp.framework.getTabIndex
import io.dcloud.uniapp.framework.options
import io.dcloud.uniapp.framework.switchSelect
import io.dcloud.uniapp.framework.systemRoutes
import io.dcloud.uniapp.framework.vm
import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniDialogPageImpl
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.runtime.UniTabsElement
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.shared.invokeArrayFns
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uniapp.vue.shared.parseQuery
import io.dcloud.uniapp.vue.shared.stringifyQuery
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.indexOf
import io.dcloud.uts.minus
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import io.dcloud.uts.slice
import io.dcloud.uts.split
import kotlin.jvm.JvmField

@JvmField val entryPageState: EntryPageState = EntryPageState(false)

val navigateToPagesBeforeEntryPages: UTSArray<NavigateToPage> = _uA()

val switchTabPagesBeforeEntryPages: UTSArray<SwitchTabPage> = _uA()

val redirectToPagesBeforeEntryPages: UTSArray<RedirectToPage> = _uA()

val reLaunchPagesBeforeEntryPages: UTSArray<ReLaunchPage> = _uA()

/**
 * 系统弹窗页面的路由前缀
 */
private const val SYSTEM_DIALOG_PAGE_PATH_STARTER: String = "uni:"

private const val SYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH: String = "${SYSTEM_DIALOG_PAGE_PATH_STARTER}actionSheet"

@JvmField val __uniConfig: UniConfig = io.dcloud.uniapp.framework.__uniConfig

@JvmField val extApiInterceptors: Map<String, UTSArray<Interceptor>> = io.dcloud.uniapp.extapi.extApiInterceptors

@JvmField val ON_SHOW: String = io.dcloud.uniapp.vue.shared.ON_SHOW

@JvmField val ON_HIDE: String = io.dcloud.uniapp.vue.shared.ON_HIDE

private val ON_BACK_PRESS: String = io.dcloud.uniapp.vue.shared.ON_BACK_PRESS

@JvmField val ON_LAST_PAGE_BACK_PRESS: String = io.dcloud.uniapp.vue.shared.ON_LAST_PAGE_BACK_PRESS

/**
 * 保留当前页面，跳转到应用内的某个页面
 */
const val NAVIGATE_TO: String = "navigateTo"

/**
 * 关闭当前页面，跳转到应用内的某个页面
 */
const val REDIRECT_TO: String = "redirectTo"

/**
 * 跳转到 tabBar 页面，并关闭其他所有非 tabBar 页面
 */
const val SWITCH_TAB: String = "switchTab"

/**
 * 关闭当前页面，回退前一页面
 */
const val NAVIGATE_BACK: String = "navigateBack"

/**
 * 关闭所有页面，打开到应用内的某个页面
 */
const val RE_LAUNCH: String = "reLaunch"

/**
 * 应用启动
 */
const val APP_LAUNCH: String = "appLaunch"

/**
 * 重写路由
 */
const val REWRITE_ROUTE: String = "rewriteRoute"

const val ANIMATION_TYPE = "animationType"

const val ANIMATION_DURATION = "animationDuration"

val beforeRouteHooks: UTSArray<Any> = _uA()

val afterRouteHooks: UTSArray<Any> = _uA()

val pageReadyHooks: UTSArray<Any> = _uA()

@JvmField
var navigatorLockUrl: String = ""

private val appRouteListeners: UTSArray<Function<*>> = _uA()

private val beforeAppRouteListeners: UTSArray<Function<*>> = _uA()

private var appRouteEventCreator: ((event: UTSJSONObject) -> Any)? = null

private var beforeAppRouteEventCreator: ((event: UTSJSONObject) -> Any)? = null

private var activeBeforeAppRouteContext: AppRouteContext? = null

private var routeEventId: Number = 0

private var skipNextAppLaunchRoute: Boolean = false

private val MAX_APP_ROUTE_REWRITE_COUNT: Number = 100

fun isString(value: Any?): Boolean {
    return value is String
}

fun isFunction(value: Any?): Boolean {
    return value is Function<*>
}

fun getApp(): UniApp {
    return io.dcloud.uniapp.framework.getUniApp()
}

fun getEntryPageState(): EntryPageState {
    return entryPageState
}

/**
 * 执行入口页面就绪前缓存的路由跳转，只会执行一次。
 *
 * 按以下顺序执行：
 * 1. navigateTo
 * 2. switchTab
 * 3. redirectTo
 * 4. reLaunch（带有 execute 回调时执行该回调，否则调用 reLaunch）
 *
 * 每类缓存先复制后清空，再依次执行。
 */
fun handleBeforeEntryPageRoutes() {
    if (entryPageState.handledBeforeEntryPageRoutes) {
        return
    }
    entryPageState.handledBeforeEntryPageRoutes = true
    val navigateToPages = navigateToPagesBeforeEntryPages.slice()
    navigateToPagesBeforeEntryPages.length = 0
    navigateToPages.forEach(fun(ref: NavigateToPage){
        navigateTo.invoke(ref.options)
    }
    )
    val switchTabPages = switchTabPagesBeforeEntryPages.slice()
    switchTabPagesBeforeEntryPages.length = 0
    switchTabPages.forEach(fun(ref: SwitchTabPage){
        switchTab.invoke(ref.options)
    }
    )
    val redirectToPages = redirectToPagesBeforeEntryPages.slice()
    redirectToPagesBeforeEntryPages.length = 0
    redirectToPages.forEach(fun(ref: RedirectToPage){
        redirectTo.invoke(ref.options)
    }
    )
    val reLaunchPages = reLaunchPagesBeforeEntryPages.slice()
    reLaunchPagesBeforeEntryPages.length = 0
    reLaunchPages.forEach(fun(ref: ReLaunchPage){
        val options = ref.options
        val execute = ref.execute
        if (execute != null) {
            execute()
        } else {
            reLaunch.invoke(options)
        }
    })
}

fun getAppStartDuration(): Number {
    return getBaseApp().`$nativeApp`!!.appStartDuration
}

fun appLoadFontFace(options: NativeLoadFontFaceOptions): Any {
    return getBaseApp().`$nativeApp`!!.loadFontFace(options)
}

fun pageLoadFontFace(page: Page, options: NativeLoadFontFaceOptions): Any {
    return page.`$nativePage`!!.loadFontFace(options)
}

fun getSYSTEM_DIALOG_PAGE_PATH_STARTER(): String {
    return SYSTEM_DIALOG_PAGE_PATH_STARTER
}

fun getSYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH(): String {
    return SYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH
}

fun parseUrl(url: String): ParsedUrl {
    val res = url.split("?", 2);
    val path = res[0]
    val search = if ((res.length > 1)) res[1] else ""
    return ParsedUrl(path, OnLoadOptions(parseQuery(search)))
}

fun hasLeadingSlash(str: String): Boolean {
    return str.indexOf("/") == 0
}

fun addLeadingSlash(str: String): String {
    return if (hasLeadingSlash(str)) str else "/" + str
}

fun isSystemDialogPage(page: UniPage): Boolean {
    return page.route.startsWith(SYSTEM_DIALOG_PAGE_PATH_STARTER)
}

// 系统弹窗页面的 route 通常是 uni:xxx，其中 xxx 是页面标识，如 uni:actionSheet
fun isSystemActionSheetDialogPage(page: UniPage): Boolean {
    return page.route.startsWith(SYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH)
}

fun removeLeadingSlash(str: String): String {
    return if (hasLeadingSlash(str)) str.slice(1) else str
}

fun get__uniConfig(): UniConfig {
    return __uniConfig
}

fun getExtApiInterceptors(): Map<String, UTSArray<Interceptor>> {
    return extApiInterceptors
}

fun createExtApiErrorSubject(name: String): String {
    return "uni-" + name
}

fun getON_SHOW(): String {
    return ON_SHOW
}

fun getON_HIDE(): String {
    return ON_HIDE
}

fun getON_BACK_PRESS(): String {
    return ON_BACK_PRESS
}

fun getON_LAST_PAGE_BACK_PRESS(): String {
    return ON_LAST_PAGE_BACK_PRESS
}

fun getNAVIGATE_TO(): String {
    return NAVIGATE_TO
}

fun getREDIRECT_TO(): String {
    return REDIRECT_TO
}

fun getSWITCH_TAB(): String {
    return SWITCH_TAB
}

fun getNAVIGATE_BACK(): String {
    return NAVIGATE_BACK
}

fun getRE_LAUNCH(): String {
    return RE_LAUNCH
}

fun getAPP_LAUNCH(): String {
    return APP_LAUNCH
}

fun getREWRITE_ROUTE(): String {
    return REWRITE_ROUTE
}

fun getANIMATION_TYPE(): String {
    return ANIMATION_TYPE
}

fun getANIMATION_DURATION(): String {
    return ANIMATION_DURATION
}

fun getCurrentPage(): Page? {
    val pages = getCurrentBasePages()
    val len = pages.length.toInt()
    if (len > 0) {
        return pages[len - 1]
    }
    return null
}

fun removePage(currentPage: Page) {
    if (isTabPage(currentPage)) {
        getAllPages().slice(0, -1).forEach(fun(page: Page){
            page.`$close`(
                Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, "none")))
            )
        }
        )
    } else {
        currentPage.`$close`(Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, "none"))))
    }
}

fun removePages(start: Number, end: Number) {
    getAllPages().slice(start, end).forEach(fun(page: Page){
        page.`$close`(Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, "none"))))
    }
    )
}

fun isTabPage(page: Page): Boolean {
    return io.dcloud.uniapp.framework.isTabPage(page)
}

fun invokePageOnBackPress(page: Page, from: String): Boolean? {
    return invokeHook(page.`$`, ON_BACK_PRESS, OnBackPressOptions(from = from)) as Boolean?
}

fun invokeCurrentPageHook(type: String) {
    val currentPage = getCurrentPage()
    if (currentPage != null) {
        invokeHook(currentPage.`$`, type)
        if (type === ON_SHOW || type === ON_HIDE) {
            invokeLastDialogPageHookByUniPage(currentPage.`$page`, type)
        }
    }
}

fun invokeCurrentAppHook(type: String) {
    invokeHook(getBaseApp().`$`, type)
}

fun closePreSystemDialogPage(dialogPages: UTSArray<UniDialogPage>, type: String) {
    val targetSystemDialogPages = dialogPages.filter(fun(page: UniDialogPage): Boolean {
        return page.route.startsWith(type)
    }
    )
    if (targetSystemDialogPages.length > 1) {
        setTimeout({
            targetSystemDialogPages[0].vm!!.`$close`()
        }, 110)
    }
}

fun dialogPageTriggerPrevDialogPageLifeCycle(parentPage: UniPage?, lifeCycle: String) {
    if (parentPage == null) {
        return
    }
    val currentPage = getCurrentPage()
    val currentUniPage = currentPage?.`$page`
    if (currentUniPage != null && parentPage === currentUniPage) {
        // 触发上一个弹窗页面的生命周期
        // 可能只有 parentPage 的弹窗，也可能只有 parentPage 的系统弹窗
        // 也有可能既有 parentPage 的弹窗，又有 parentPage 的系统弹窗
        val dialogPages = currentUniPage.getDialogPages.invoke()
        val systemDialogPages = parentPage.vm!!.`$systemDialogPages`
        val lastSystemDialogPage = if (systemDialogPages.length > 0) systemDialogPages[systemDialogPages.length - 1] else null
        val lastDialogPage = if (dialogPages.length > 0) dialogPages[dialogPages.length - 1] else null
        // 假如都存在，找到 pageId 最大的
        val targetDialogPage = if (lastDialogPage == null) lastSystemDialogPage else (if (lastSystemDialogPage == null) lastDialogPage else (if (parseInt(lastSystemDialogPage.vm!!.`$nativePage`!!.pageId) > parseInt(lastDialogPage.vm!!.`$nativePage`!!.pageId)) lastSystemDialogPage else lastDialogPage))
        if (targetDialogPage == null) {
            return
        }
        invokeHook(targetDialogPage.vm!!.`$`, lifeCycle)
    }
}

fun invokeLastDialogPageHookByUniPage(parentPage: UniPage?, hook: String) {
    val lastDialogPage = getLastDialogPage(parentPage)
    if (lastDialogPage == null) {
        return
    }
    invokeHook(lastDialogPage.vm!!.`$`, hook)
}

fun getLastDialogPage(parentPage: UniPage?): UniDialogPage? {
    if (parentPage == null) {
        return null
    }
    val dialogPages = parentPage.getDialogPages.invoke()
    val systemDialogPages = parentPage.`$getSystemDialogPages`.invoke()
    if (dialogPages.length == 0 && systemDialogPages.length == 0) {
        return null
    }
    if (dialogPages.length == 0) {
        return systemDialogPages[systemDialogPages.length - 1]
    }
    if (systemDialogPages.length == 0) {
        return dialogPages[dialogPages.length - 1]
    }
    // 假如都存在，找到 pageId 最大的
    val lastDialogPage = dialogPages[dialogPages.length - 1]
    val lastSystemDialogPage = systemDialogPages[systemDialogPages.length - 1]
    return if (parseInt(lastSystemDialogPage.vm!!.`$nativePage`!!.pageId) > parseInt(lastDialogPage.vm!!.`$nativePage`!!.pageId)) lastSystemDialogPage else lastDialogPage
}

fun callFunction(fn: Any, args: UTSArray<Any>): Any? {
    return io.dcloud.uniapp.vue.shared.callFunction(fn, args)
}

fun onBeforeRoute(hook: (type: String?) -> Unit) {
    beforeRouteHooks.push(hook)
}

fun onAfterRoute(hook: (type: String?) -> Unit) {
    afterRouteHooks.push(hook)
}

fun onPageReady(hook: (currentPage: Page) -> Unit) {
    pageReadyHooks.push(hook)
}

fun invokeBeforeRouteHooks(type: String) {
    invokeArrayFns(beforeRouteHooks, type)
}

fun invokeAfterRouteHooks(type: String) {
    invokeArrayFns(afterRouteHooks, type)
}

fun invokePageReadyHooks(page: Page) {
    invokeArrayFns(pageReadyHooks, page)
}

fun clearBeforeRouteHooks() {
    beforeRouteHooks.clear()
}

fun clearAfterRouteHooks() {
    afterRouteHooks.clear()
}

fun clearPageReadyHooks() {
    pageReadyHooks.clear()
}

fun clearRouteHooks() {
    clearBeforeRouteHooks()
    clearAfterRouteHooks()
    clearPageReadyHooks()
}

/**
 * 根据路由路径查找对应的页面路由配置
 * @param path 例如 'pages/index/index' 或 '/pages/index/index'
 */
fun findPageRoute(path: String): UniPageRoute? {
    // 去除开头的 /
    var routePath = path
    if (routePath.indexOf("/") == 0) {
        routePath = routePath.slice(1)
    }
    return __uniRoutes.find(fun(route: UniPageRoute): Boolean {
        return route.path == routePath
    }
    )
}

fun navigate(url: String, showOptions: Map<String, Any?>, type: String, callback: (() -> Unit)? = null, navigationStartTime: Number = 0, appRouteOpenType: String? = null, appRouteContext: AppRouteContext? = null): Boolean {
    val res = parseUrl(url)
    val pageRoute = findPageRoute(res.path)
    if (pageRoute == null) {
        return false
    }
    invokeBeforeRouteHooks(type)
    createPage(url, pageRoute, res.query, type, showOptions, callback, navigationStartTime, null, null, appRouteOpenType, appRouteContext)
    invokeAfterRouteHooks(type)
    return true
}

fun navigateDialogPage(url: String, showOptions: Map<String, Any?>, type: String, navigationStartTime: Number = 0, dialogOptions: Map<String, Any?>, callback: (() -> Unit)? = null): UniPage? {
    val res = parseUrl(url)
    val pageRoute = findPageRoute(res.path)
    if (pageRoute == null) {
        return null
    }
    var parentPage: UniPage? = null
    val optionsParentPage = dialogOptions["parentPage"]
    if (optionsParentPage != null) {
        parentPage = optionsParentPage as UniPage
    } else {
        val currentPage = getCurrentPage()
        if (currentPage != null) {
            parentPage = currentPage.`$page`
        }
    }
    dialogOptions["parentPage"] = parentPage
    val dialogPage = createDialogPage(res.path, res.query, parentPage)
    val pageVm = createPage(url, pageRoute, res.query, type, showOptions, callback, navigationStartTime, dialogOptions, dialogPage)
    dialogPage.vm = pageVm
    dialogPage.`$vm` = pageVm
    if (isSystemDialogPage(dialogPage)) {
        var targetSystemDialogPages: UTSArray<UniDialogPage> = _uA()
        if (parentPage != null) {
            dialogPageTriggerPrevDialogPageLifeCycle(parentPage, ON_HIDE)
            targetSystemDialogPages = parentPage.vm!!.`$systemDialogPages`
        } else {
            targetSystemDialogPages = getHomeSystemDialogPages()
        }
        targetSystemDialogPages.push(dialogPage)
        if (isSystemActionSheetDialogPage(dialogPage)) {
            // 关闭之前打开的 actionSheet 系统弹窗页
            closePreSystemDialogPage(targetSystemDialogPages, SYSTEM_DIALOG_ACTION_SHEET_PAGE_PATH)
        }
    } else {
        if (parentPage != null) {
            dialogPageTriggerPrevDialogPageLifeCycle(parentPage, ON_HIDE)
            parentPage.getDialogPages.invoke().push(dialogPage)
        } else {
            getHomeDialogPages().push(dialogPage)
        }
    }
    return dialogPage
}

fun createDialogPage(route: String, options: OnLoadOptions, parentPage: UniPage?): UniDialogPageImpl {
    val dialogPage = UniDialogPageImpl()
    dialogPage.route = removeLeadingSlash(route)
    dialogPage.options = options
    dialogPage.getParentPage = fun(): UniPage? {
        return parentPage
    }
    dialogPage.getDialogPages = fun(): UTSArray<UniDialogPage> {
        return _uA()
    }
    dialogPage.getElementById = fun(id: String): UniElement? {
        val vm = dialogPage.vm
        val bodyNode = vm?.`$el`?.parentNode
        if (bodyNode == null) {
            console.warn("bodyNode is null")
            return null
        }
        return bodyNode.querySelector("#${id}")
    }
    return dialogPage
}

fun getNavigatorLockUrl(): String {
    return navigatorLockUrl
}

fun setNavigatorLockUrl(url: String = "") {
    navigatorLockUrl = url
}

fun registerSystemRoute(route: String, component: CreateVueComponent, style: Map<String, Any> = Map()) {
    if (systemRoutes.includes(route)) {
        return
    }
    systemRoutes.push(route)
    __uniRoutes.push(UniPageRoute(route, component, UniPageMeta(false), style))
}

fun getTabBarIndex(path: String): Number {
    return getTabIndex(path)
}

fun normalizeRouteOptions(type: String, reassignedUrl: String, skipNavigatorLock: Boolean = false): NormalizeRouteOptionsResult {
    var url = reassignedUrl
    if (url.length == 0) {
        return NormalizeRouteOptionsResult("Missing required args: url", url)
    }
    if (url.startsWith("uni:")) {
        return NormalizeRouteOptionsResult("", url)
    }
    url = normalizeRoute(url)
    val pagePath = parseUrl(url).path
    val pageRoute = findPageRoute(pagePath)
    if (pageRoute == null) {
        return NormalizeRouteOptionsResult("page " + url + " is not found", url)
    }
    val tabIndex = getTabBarIndex(url)
    if ((type == NAVIGATE_TO || type == REDIRECT_TO) && tabIndex != -1) {
        return NormalizeRouteOptionsResult("can not " + type + " a tabbar page", url)
    } else if (type == SWITCH_TAB) {
        if (tabIndex == -1) {
            return NormalizeRouteOptionsResult("can not switch to no-tabBar page", url)
        } else {
            url = pagePath
        }
    }
    if (!skipNavigatorLock && getNavigatorLockUrl() == url && type != APP_LAUNCH) {
        return NormalizeRouteOptionsResult("" + url + " locked", url)
    }
    if (!skipNavigatorLock) {
        navigatorLockUrl = url
    }
    return NormalizeRouteOptionsResult("", url)
}

fun normalizeRoute(toRoute: String): String {
    if (toRoute.indexOf("/") == 0) {
        return toRoute
    }
    var fromRoute = ""
    val pages = getCurrentPages()
    if (pages.length > 0) {
        fromRoute = pages[pages.length - 1].route
    }
    return getRealRoute(fromRoute, toRoute)
}

/**
 * 将相对路由转为绝对路由
 * @param fromRoute 起点路由
 * @param reassignedToRoute 终点路由
 *
 * ([fromRoute = "pages/tab/tab/tab1", toRoute = "../tab2/tab2"] => "/pages/tab/tab2/tab2")
 */
fun getRealRoute(fromRoute: String, reassignedToRoute: String): String {
    var toRoute = reassignedToRoute
    if (toRoute.indexOf("/") == 0) {
        return toRoute
    }
    if (toRoute.indexOf("./") == 0) {
        return getRealRoute(fromRoute, toRoute.slice(2))
    }
    val toRouteArray = toRoute.split("/")
    val toRouteLength = toRouteArray.length
    var i: Number = 0
    while(i < toRouteLength){
        if (toRouteArray[i] == "..") {
            i++
        } else {
            break
        }
    }
    toRouteArray.splice(0, i)
    toRoute = toRouteArray.join("/")
    val fromRouteArray: UTSArray<String> = if (fromRoute.length > 0) fromRoute.split("/") else _uA()
    fromRouteArray.splice(fromRouteArray.length - i - 1, i + 1)
    return addLeadingSlash(fromRouteArray.concat(toRouteArray).join("/"))
}

fun changeTabBarIndex(selected: Number, path: String, query: OnLoadOptions = OnLoadOptions(), rebuild: Boolean = false, routeType: String? = null, appRouteContext: AppRouteContext? = null) {
    switchSelect(selected, path, query, rebuild, null, routeType, appRouteContext)
}

fun getTabBar(): UniTabsElement? {
    return io.dcloud.uniapp.framework.getTabBar()
}

fun getTabBarBorderStyle(borderStyle: String): String {
    return getBorderStyle(borderStyle)
}

fun getAppRouteListeners(): UTSArray<Function<*>> {
    return appRouteListeners
}

fun getBeforeAppRouteListeners(): UTSArray<Function<*>> {
    return beforeAppRouteListeners
}

fun getAppRouteEventCreator(): ((event: UTSJSONObject) -> Any)? {
    return appRouteEventCreator
}

fun setAppRouteEventCreator(value: ((event: UTSJSONObject) -> Any)?) {
    appRouteEventCreator = value
}

fun getBeforeAppRouteEventCreator(): ((event: UTSJSONObject) -> Any)? {
    return beforeAppRouteEventCreator
}

fun setBeforeAppRouteEventCreator(value: ((event: UTSJSONObject) -> Any)?) {
    beforeAppRouteEventCreator = value
}

fun getActiveBeforeAppRouteContext(): AppRouteContext? {
    return activeBeforeAppRouteContext
}

fun setActiveBeforeAppRouteContext(value: AppRouteContext?) {
    activeBeforeAppRouteContext = value
}

fun getRouteEventId(): Number {
    return routeEventId
}

fun setRouteEventId(value: Number) {
    routeEventId = value
}

fun getSkipNextAppLaunchRoute(): Boolean {
    return skipNextAppLaunchRoute
}

fun setSkipNextAppLaunchRoute(value: Boolean) {
    skipNextAppLaunchRoute = value
}

fun getMAX_APP_ROUTE_REWRITE_COUNT(): Number {
    return MAX_APP_ROUTE_REWRITE_COUNT
}

fun addAppRouteListener(callback: Function<*>, eventCreator: ((event: UTSJSONObject) -> Any)? = null) {
    appRouteListeners.push(callback)
    if (eventCreator != null) {
        appRouteEventCreator = eventCreator
    }
}

fun removeAppRouteListener(callback: Function<*>? = null) {
    if (callback == null) {
        appRouteListeners.splice(0, appRouteListeners.length)
        appRouteEventCreator = null
    } else {
        for(index in appRouteListeners.length.toInt() - 1 downTo 0){
            if (appRouteListeners.get(index) === callback) {
                appRouteListeners.splice(index, 1)
            }
        }
        if (appRouteListeners.length == 0) {
            appRouteEventCreator = null
        }
    }
}

fun addBeforeAppRouteListener(callback: Function<*>, eventCreator: ((event: UTSJSONObject) -> Any)? = null) {
    beforeAppRouteListeners.push(callback)
    if (eventCreator != null) {
        beforeAppRouteEventCreator = eventCreator
    }
}

fun removeBeforeAppRouteListener(callback: Function<*>? = null) {
    if (callback == null) {
        beforeAppRouteListeners.splice(0, beforeAppRouteListeners.length)
        beforeAppRouteEventCreator = null
    } else {
        for(index in beforeAppRouteListeners.length.toInt() - 1 downTo 0){
            if (beforeAppRouteListeners.get(index) === callback) {
                beforeAppRouteListeners.splice(index, 1)
            }
        }
        if (beforeAppRouteListeners.length == 0) {
            beforeAppRouteEventCreator = null
        }
    }
}

fun clearAppRouteRuntime() {
    removeAppRouteListener(null)
    removeBeforeAppRouteListener(null)
    activeBeforeAppRouteContext = null
    routeEventId = 0
    skipNextAppLaunchRoute = false
}

fun createAppRouteContext(path: String, query: UTSJSONObject, openType: String, notFound: Boolean = false): AppRouteContext {
    val timeStamp: Number = Date.now()
    routeEventId = routeEventId + 1

    // 生成路由事件对象，routeEventId 由时间戳与自增序号组成
    return AppRouteContext(
        event = _uO(
            "path" to removeLeadingSlash(path),
            "query" to UTSJSONObject(query.toMap()),
            "openType" to openType,
            "notFound" to notFound,
            "timeStamp" to timeStamp,
            "routeEventId" to "" + timeStamp + "-" + routeEventId
        )
    )
}

fun dispatchBeforeAppRoute(context: AppRouteContext) {
    // before* 是“改写会话”，after* 才是真正面向外部的实际路由事件。
    // 因此只有 before 监听器存在时，才需要把当前 context 暴露给 callback 作用域，
    // 以便 rewriteAppRoute 能准确找到“这次尚未完成的路由事件”并写入 rewrite 结果。
    if (beforeAppRouteListeners.length == 0) {
        return
    }
    val event = context.event
    val eventData = _uO(
        "path" to event["path"] as String,
        "query" to UTSJSONObject(((event["query"]) as UTSJSONObject).toMap()),
        "openType" to event["openType"] as String,
        "notFound" to event["notFound"] as Boolean,
        "routeEventId" to event["routeEventId"] as String
    )
    val listenerEvent = if (beforeAppRouteEventCreator != null) {
        beforeAppRouteEventCreator!!.invoke(eventData)
    } else {
        eventData
    }
    val previousContext = activeBeforeAppRouteContext
    activeBeforeAppRouteContext = context
    try {
        for (callback in beforeAppRouteListeners.slice()) {
            callFunction(callback, _uA<Any>(
                listenerEvent
            ))
        }
    }
    catch (error: Throwable) {
        console.errorV1WithStack(error)
    } finally {
        activeBeforeAppRouteContext = previousContext
    }
}

fun resolveAppRoute(url: String, openType: String, notFound: Boolean = false): ResolvedAppRoute {
    // 循环派发 before 事件：监听器通过 rewriteAppRoute 改写后，
    // 使用改写后的 url 重新派发，直到不再改写为止。
    var routeUrl = url
    var routeNotFound = notFound
    var rewriteCount: Number = 0
    while(true){
        val urlInfo = parseUrl(routeUrl)
        val context = createAppRouteContext(urlInfo.path, urlInfo.query as UTSJSONObject, openType, routeNotFound)
        context.rewriteCount = rewriteCount
        dispatchBeforeAppRoute(context)
        if (context.rewrite == null) {
            return ResolvedAppRoute(routeUrl, context)
        } else {
            routeUrl = context.rewrite!!.url
            routeNotFound = context.rewrite!!.notFound
            rewriteCount = rewriteCount + 1
        }
    }
}

/**
 * 重写路由
 */
fun rewriteAppRoute(url: String, preserveQuery: Boolean = false): String {
    val context = activeBeforeAppRouteContext
    if (context == null) {
        return "rewriteRoute is only allowed in a onBeforeAppRoute callback"
    }
    val event = context.event
    if (event["openType"] == NAVIGATE_BACK) {
        return "a \"navigateBack\" event is not allowed to be rewritten"
    }
    if (context.rewrite != null) {
        return "rewriteRoute can only be called once in a route event, this page has been rewritten to \"" + context.rewrite!!.path + "\""
    }
    if (context.rewriteCount >= MAX_APP_ROUTE_REWRITE_COUNT) {
        return "rewriteRoute exceeded the maximum rewrite count of " + MAX_APP_ROUTE_REWRITE_COUNT
    }

    var rewriteUrl = url
    if (preserveQuery) {
        // 保留原路由事件的 query：取改写 url 的 path，拼接由原 query 重新序列化得到的查询串，
        // 改写 url 自带的 query 不会保留。
        val path = parseUrl(rewriteUrl).path
        val query = stringifyQuery((event["query"] as UTSJSONObject).toMap())
        rewriteUrl = if (query.length > 0) {
            path + "?" + query
        } else {
            path
        }
    }
    val openType = event["openType"] as String
    val normalizeResult = normalizeRouteOptions(openType, rewriteUrl, true)
    if (normalizeResult.errMsg.length > 0) {
        return normalizeResult.errMsg
    }
    val urlInfo = parseUrl(normalizeResult.url)
    context.rewrite = AppRouteRewriteResult(
        url = normalizeResult.url,
        path = removeLeadingSlash(urlInfo.path),
        query = UTSJSONObject(urlInfo.query.toMap()),
        notFound = false
    )
    return ""
}

/**
 * 根据路由上下文构造 onAppRoute 事件数据并派发给监听器。
 */
fun dispatchAppRouteContext(context: AppRouteContext) {
    if (appRouteListeners.length == 0) {
        return
    }
    val event = context.event
    val eventData = _uO(
        "path" to event["path"] as String,
        "query" to UTSJSONObject(((event["query"]) as UTSJSONObject).toMap()),
        "openType" to event["openType"] as String,
        "notFound" to event["notFound"] as Boolean,
        "timeStamp" to event["timeStamp"] as Number,
        "routeEventId" to event["routeEventId"] as String
    )
    dispatchAppRouteEvent(eventData)
}

fun dispatchAppRoute(path: String, query: UTSJSONObject, openType: String, notFound: Boolean = false) {
    if (skipNextAppLaunchRoute && openType == APP_LAUNCH && !notFound) {
        skipNextAppLaunchRoute = false
        return
    }
    dispatchAppRouteContext(createAppRouteContext(path, query, openType, notFound))
}

fun dispatchAppRouteEvent(eventData: UTSJSONObject) {
    val listenerEvent = if (appRouteEventCreator != null) {
        appRouteEventCreator!!.invoke(eventData)
    } else {
        eventData
    }
    try {
        for (callback in appRouteListeners.slice()) {
            callFunction(callback, _uA<Any>(
                listenerEvent
            ))
        }
    }
    catch (error: Throwable) {
        console.errorV1WithStack(error)
    }
}

fun dispatchEntryPageNotFound(path: String, query: UTSJSONObject, context: AppRouteContext? = null) {
    skipNextAppLaunchRoute = true
    var resolvedContext: AppRouteContext? = context
    if (resolvedContext == null) {
        resolvedContext = createAppRouteContext(path, query, APP_LAUNCH, true)
    }
    dispatchAppRouteContext(resolvedContext)
}

fun getRealPath(path: String, fix: Boolean = false): String {
    if (hasLeadingSlash(path)) {
        return path
    }
    if (fix && path.indexOf(".") != 0) {
        return "/" + path
    }
    val currentPage = getCurrentPage()
    val currentPath = if (currentPage == null) "/" else parseUrl(currentPage.route).path
    val currentPathArray = currentPath.split("/")
    val pathArray = path.split("/")
    val resultArray: UTSArray<String> = _uA()
    pathArray.forEach(fun(element: String){
        if (element == "..") {
            currentPathArray.pop()
        } else if (element != ".") {
            resultArray.push(element)
        }
    }
    )
    return addLeadingSlash(currentPathArray.concat(resultArray).join("/"))
}
