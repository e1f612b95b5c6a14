/*
 * Implements the framework's public APIs for events, launch options, interceptors, fonts,
 * navigation bar, scrolling, pull-down refresh, routing, the tab bar and dialog pages. Each API
 * wraps shared framework state (the page stack from getCurrentPages, the top page from
 * getCurrentPage, the tab bar, __uniConfig and entryPageState) and forwards work to native page
 * objects. Async APIs report through an ApiExecutor's resolve or reject, while the dialog-page
 * functions call the option callbacks directly. Routing calls made before
 * entryPageState.handledBeforeEntryPageRoutes is set are queued, and the rest defer their work
 * with setTimeout(…, 0). Route URLs go through normalizeRouteOptions and then resolveAppRoute, and
 * the resolved context travels into navigate or changeTabBarIndex.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.appframe.NativeLoadFontFaceFail
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.extapi.ApiExecutor
import io.dcloud.uniapp.extapi.ApiProtocol
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uniapp.extapi.Interceptor
import io.dcloud.uniapp.extapi.defineAsyncApi
import io.dcloud.uniapp.extapi.defineOnApi
import io.dcloud.uniapp.extapi.defineSyncApi
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.`$vm`
import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.framework.getOptions
import io.dcloud.uniapp.framework.getVm
import io.dcloud.uniapp.framework.runtime.*
import io.dcloud.uniapp.framework.runtime.Emitter
import io.dcloud.uniapp.framework.runtime.NavigateToPage
import io.dcloud.uniapp.framework.runtime.ReLaunchPage
import io.dcloud.uniapp.framework.runtime.RedirectToPage
import io.dcloud.uniapp.framework.runtime.ResolvedAppRoute
import io.dcloud.uniapp.framework.runtime.SwitchTabPage
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.toTypedArray
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.dec
import io.dcloud.uts.inc
import io.dcloud.uts.minus
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import io.dcloud.uts.split
import io.dcloud.uts.substring

import kotlin.Function

/**
 * Builds a query bound to the page on top of the stack; the non-null assertion throws if no page
 * exists when this is called.
 */
val createSelectorQuery: () -> SelectorQuery = /*#__PURE__*/ {
    SelectorQueryImpl(getCurrentPage()!!)
}

/**
 * A single emitter shared by $on, $off, $once and $emit, so every listener registered here lives
 * for the whole app.
 */
val emitter = Emitter()

/**
 * Returns the number produced by emitter.on unchanged.
 */
val `$on` = /*#__PURE__*/ defineSyncApi<(eventName: String, callback: Function<*>) -> Number>("\$on", { eventName: String, callback: Function<*> ->
    return@defineSyncApi emitter.on(eventName, callback)
}
)

val `$off` = /*#__PURE__*/ defineSyncApi<(eventName: String, callback: Any?) -> Unit>("\$off", { eventName: String, callback: Any? ->
    emitter.off(eventName, callback)
}
)

val `$once` = /*#__PURE__*/ defineSyncApi<(eventName: String, callback: Function<*>) -> Number>("\$once", { eventName: String, callback: Function<*> ->
    return@defineSyncApi emitter.once(eventName, callback)
}
)

/**
 * Looks up the id only inside the topmost page of the stack, so elements of lower pages are never
 * found; an empty stack gives null without a warning.
 */
val getElementById = /*#__PURE__*/ defineSyncApi<(id: String) -> UniElement?>("getElementById", { id: String ->
    val pages = getCurrentPages()
    if (pages.length == 0) {
        return@defineSyncApi null
    }
    val page = pages[pages.length - 1]
    if (page == null) {
        console.warn("page is null")
        return@defineSyncApi null
    }
    return@defineSyncApi page.getElementById(id)
}
)

/**
 * Starts from the configured entry page path with an empty share ticket until setLaunchOptionsSync
 * replaces it.
 */
var launchOptions = OnLaunchOptions(path = __uniConfig.entryPagePath, shareTicket = _uO())

/**
 * Overwrites the stored value that getLaunchOptionsSync returns from then on.
 */
val setLaunchOptionsSync = /*#__PURE__*/ { options: OnLaunchOptions ->
    launchOptions = options
}

val getLaunchOptionsSync = /*#__PURE__*/ defineSyncApi<() -> OnLaunchOptions>("getLaunchOptionsSync", {
    return@defineSyncApi launchOptions
}
)

/**
 * Holds the same default as launchOptions but is replaced separately, through setEnterOptionsSync.
 */
var enterOptions = OnShowOptions(path = __uniConfig.entryPagePath, shareTicket = _uO())

val setEnterOptionsSync = /*#__PURE__*/ { options: OnShowOptions ->
    enterOptions = options
}

val getEnterOptionsSync = /*#__PURE__*/ defineSyncApi<() -> OnShowOptions>("getEnterOptionsSync", {
    return@defineSyncApi enterOptions
}
)

val PERFORMANCE_BUFFER_SIZE: Number = 30

val ENTRY_TYPE_RENDER = "render"
val ENTRY_TYPE_NAVIGATION = "navigation"
val RENDER_TYPE_FIRST_LAYOUT = "firstLayout"
val RENDER_TYPE_FIRST_RENDER = "firstRender"

val getPerformance: () -> Performance = /*#__PURE__*/ { PerformanceImpl()
}

/**
 * Creates and stores the array on the first registration for a name, then appends. The same
 * interceptor can be added twice, and it then sits in the list twice.
 */
val addInterceptor: (String, Interceptor) -> Unit = /*#__PURE__*/ { name: String, interceptor: Interceptor ->
    var interceptors = extApiInterceptors.get(name)
    if (interceptors == null) {
        interceptors = _uA<Interceptor>()
        extApiInterceptors.set(name, interceptors)
    }
    interceptors.push(interceptor)
}

/**
 * Passing null drops every interceptor registered under the name. Passing an instance removes only
 * its first occurrence, and an emptied array stays in the map.
 */
val removeInterceptor: (String, Interceptor?) -> Unit = /*#__PURE__*/ { name: String, interceptor: Interceptor? ->
    val interceptors = extApiInterceptors.get(name)
    if (interceptors != null) {
        if (interceptor == null) {
            extApiInterceptors.delete(name)
        } else {
            val index = interceptors.indexOf(interceptor)
            if (index != -1) {
                interceptors.splice(index, 1)
            }
        }
    }
}

/**
 * Strips a url(...) wrapper and quotes from the source, then loads either app-wide or for the
 * current page only.
 */
val loadFontFace = /*#__PURE__*/ defineAsyncApi<LoadFontFaceOptions, AsyncApiSuccessResult>("loadFontFace", { options: LoadFontFaceOptions, res: ApiExecutor ->
    options.source = removeUrlWrap(options.source)
    // The global path calls appLoadFontFace every time and keeps no per-page family record.
    if (options.global == true) {
        appLoadFontFace(getLoadFontFaceOptions(options, res))
    } else {
        val page = getCurrentPage()
        if (page == null) {
            res.reject(LoadFontFaceFailImpl("page is not ready", 99))
            return@defineAsyncApi
        }
        // A family already recorded for this page is not loaded again; it answers success.
        if (page.`$fontFamilySet`.has(options.family)) {
            res.resolve(null)
            return@defineAsyncApi
        }
        // The family is recorded before the native load starts, so a second call for the same
        // family answers success at once.
        page.`$fontFamilySet`.add(options.family)
        (page.`$nativePage`!!).loadFontFace(getLoadFontFaceOptions(options, res))
    }
}
)

/**
 * Styles the topmost layer: the last dialog page or the last system dialog page if either exists,
 * otherwise the current page itself.
 */
val setNavigationBarColor = /*#__PURE__*/ defineAsyncApi<SetNavigationBarColorOptions, AsyncApiSuccessResult>("setNavigationBarColor", { options: SetNavigationBarColorOptions, res: ApiExecutor ->
    val pages = getCurrentPages()
    val currentPage = pages[pages.length - 1]
    if (currentPage == null) {
        res.reject(SetNavigationBarColorFailImpl("page is not ready"))
        return@defineAsyncApi
    }
    var appPage = getVm(currentPage)!!.`$nativePage`
    val dialogPages = currentPage.getDialogPages()
    val systemDialogPages = currentPage.`$getSystemDialogPages`()
    if (dialogPages.length > 0 && systemDialogPages.length > 0) {
        var page = dialogPages[dialogPages.length - 1]
        val systemPage = systemDialogPages[systemDialogPages.length - 1]
        // The dialog page opened last (higher page id) gets the style
        if (parseInt(getVm(page)!!.`$nativePage`!!.pageId) > parseInt(getVm(systemPage)!!.`$nativePage`!!.pageId)) {
            appPage = getVm(page)!!.`$nativePage`
        } else {
            appPage = getVm(systemPage)!!.`$nativePage`
        }
    } else if (dialogPages.length > 0) {
        appPage = getVm(dialogPages[dialogPages.length - 1])!!.`$nativePage`
    } else if (systemDialogPages.length > 0) {
        appPage = getVm(systemDialogPages[systemDialogPages.length - 1])!!.`$nativePage`
    }
    (appPage!!).updateStyle(Map<String, Any?>(_uA(
        _uA("navigationBarTextStyle", if (options.frontColor == "#000000") "black" else "white"),
        _uA("navigationBarBackgroundColor", options.backgroundColor)
    )))
    res.resolve(null)
}
)

/**
 * Unlike setNavigationBarColor, this always styles the current page's own native page and ignores
 * dialog pages.
 */
val setNavigationBarTitle = /*#__PURE__*/ defineAsyncApi<SetNavigationBarTitleOptions, AsyncApiSuccessResult>("setNavigationBarTitle", { options: SetNavigationBarTitleOptions, res: ApiExecutor ->
    val pages = getCurrentPages()
    val currentPage = pages[pages.length - 1]
    if (currentPage == null) {
        res.reject(SetNavigationBarTitleFailImpl("page is not ready"))
        return@defineAsyncApi
    }
    val appPage = (getVm(currentPage)!!.`$nativePage`!!)
    appPage.updateStyle(Map<String, Any?>(_uA(_uA("navigationBarTitleText", options.title))))
    res.resolve(null)
}
)

/**
 * Scrolls only when the page's root element is a scroll-view; the position comes either from a
 * selector or straight from options.scrollTop.
 */
val pageScrollTo = /*#__PURE__*/ defineAsyncApi<PageScrollToOptions, AsyncApiSuccessResult>("pageScrollTo", { options: PageScrollToOptions, res: ApiExecutor ->
    val pages = getCurrentPages()
    val currentPage = pages[pages.length - 1]
    if (currentPage == null) {
        res.reject(PageScrollToFailImpl("current page not found"))
        return@defineAsyncApi
    }
    val scrollViewNode = getVm(currentPage)?.`$el`
    if (scrollViewNode == null || scrollViewNode.tagName != "SCROLL-VIEW") {
        res.reject(PageScrollToFailImpl("selector invalid"))
        return@defineAsyncApi
    }
    var top: Number? = null
    if (options.selector != null) {
        // The element's bounding-rect top is relative to the viewport, so the scroll view's
        // current offset is added to get a content position. Example: rect top 120 with scrollTop
        // 300 gives 420.
        top = queryElementTop(getVm(currentPage)!!, options.selector!!)
        if (top != null) {
            val scrollTop = scrollViewNode.getAnyAttribute("scrollTop") as Number
            top += scrollTop
        }
    } else {
        top = options.scrollTop
    }
    // The negative check runs before offsetTop is added, so a negative offsetTop can still push
    // the final value below zero.
    if (top == null || top < 0) {
        res.reject(PageScrollToFailImpl("top or selector invalid"))
        return@defineAsyncApi
    }
    if (options.offsetTop != null) {
        top += options.offsetTop!!
    }
    scrollViewNode.setAnyAttribute("scrollTop", top)
    res.resolve(null)
}
)

/**
 * Rejects with error code 4 when no page exists; otherwise it starts the native refresh and
 * resolves at once, without waiting for the refresh to end.
 */
val startPullDownRefresh = /*#__PURE__*/ defineAsyncApi<StartPullDownRefreshOptions, AsyncApiSuccessResult>("startPullDownRefresh", { options: StartPullDownRefreshOptions, res: ApiExecutor ->
    val currentPage = getCurrentPage()
    if (currentPage == null) {
        res.reject(StartPullDownRefreshFailImpl("startPullDownRefresh:fail, page is not ready", 4))
        return@defineAsyncApi
    }
    (currentPage.`$nativePage`!!).startPullDownRefresh()
    res.resolve(null)
}
)

/**
 * Synchronous, and it does nothing when no page exists.
 */
val stopPullDownRefresh = /*#__PURE__*/ defineSyncApi<() -> Unit>("stopPullDownRefresh", {
    val currentPage = getCurrentPage()
    if (currentPage != null) {
        (currentPage.`$nativePage`!!).stopPullDownRefresh()
    }
}
)

/**
 * Defaults used by navigateTo and navigateBack when the caller gives no animation.
 */
val DEFAULT_ANIMATION_IN = "pop-in"
val DEFAULT_ANIMATION_OUT = "pop-out"
val DEFAULT_ANIMATION_DURATION: Number = 300
val DEFAULT_ANIMATION_NAVIGATE_BACK = "auto"

/**
 * Before entry-page routes are handled, the request is queued and res is neither resolved nor
 * rejected here.
 */
val navigateTo = /*#__PURE__*/ defineAsyncApi<NavigateToOptions, AsyncApiSuccessResult>(NAVIGATE_TO, { options: NavigateToOptions, res: ApiExecutor ->
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        navigateToPagesBeforeEntryPages.push(NavigateToPage(options))
        return@defineAsyncApi
    }
    // The start time is taken before normalization so the timing passed to navigate covers the
    // whole call.
    val navigationStart = Date.now()
    var result = normalizeRouteOptions(NAVIGATE_TO, (options.url!!))
    if (result.errMsg.length > 0) {
        res.reject(NavigateToFailImpl(result.errMsg))
        return@defineAsyncApi
    }
    options.url = result.url
    // resolveAppRoute can rewrite the normalized URL again, and its context is handed on to
    // navigate.
    val route = resolveAppRoute((options.url!!), NAVIGATE_TO)
    options.url = route.url
    // The current page gets its hide hook at once, while the actual navigation is deferred until
    // the current call stack finishes.
    invokeCurrentPageHook(ON_HIDE)
    setTimeout(fun(){
        val animationType = options.animationType ?: DEFAULT_ANIMATION_IN
        val animationDuration = options.animationDuration ?: DEFAULT_ANIMATION_DURATION
        navigate((options.url!!), Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, animationType), _uA(ANIMATION_DURATION, animationDuration))), NAVIGATE_TO, null, navigationStart, NAVIGATE_TO, route.context)
        res.resolve(null)
    }
    , 0)
}
)

/**
 * Delegates to _reLaunch with RE_LAUNCH as the route open type.
 */
val reLaunch = /*#__PURE__*/ defineAsyncApi<ReLaunchOptions, AsyncApiSuccessResult>(RE_LAUNCH, { options: ReLaunchOptions, res: ApiExecutor -> _reLaunch(options, res, RE_LAUNCH)
}
)

val navigateBack = /*#__PURE__*/ defineAsyncApi<NavigateBackOptions, AsyncApiSuccessResult>(NAVIGATE_BACK, { options: NavigateBackOptions, res: ApiExecutor ->
    _navigateBack(NAVIGATE_BACK, options, res)
}
)

/**
 * Shared by navigateBack and internal callers; res may be null, in which case results are just
 * dropped.
 */
val _navigateBack: (from: String, options: NavigateBackOptions?, res: ApiExecutor?) -> Unit = /*#__PURE__*/ _navigateBack@{ from: String, options: NavigateBackOptions?, res: ApiExecutor? ->
    val pages = getCurrentPages()
    if (pages.length == 0) {
        res?.reject?.invoke(NavigateBackFailImpl("getCurrentPage is empty"))
        return@_navigateBack
    }
    val currentPage = pages[pages.length - 1]
    // The page's onBackPress runs first; only when it does not return true is the topmost dialog
    // page asked.
    var onBackPressRes: Boolean? = invokePageOnBackPress(getVm(currentPage)!!, from)
    if (onBackPressRes != true) {
        val dialogPages = currentPage.getDialogPages()
        if (dialogPages.length > 0) {
            val currentDialogPage = dialogPages[dialogPages.length - 1]
            onBackPressRes = invokePageOnBackPress(currentDialogPage.`$vm` as Page, from)
        }
    }
    // A handled back press resolves immediately and skips the route hooks and all page closing.
    if (onBackPressRes == true) {
        res?.resolve?.invoke(null)
        return@_navigateBack
    }
    invokeBeforeRouteHooks(NAVIGATE_BACK)
    // A page opened directly in place of the real entry page relaunches the entry page, while a
    // tab page or the only page in the stack triggers quit.
    if (isDirectPage(getVm(currentPage)!!)) {
        reLaunchEntryPage()
    } else if (isTabPage(getVm(currentPage)!!) || pages.length == 1) {
        quit()
    } else {
        var delta = options?.delta
        if (delta == null) {
            delta = 1
        }
        // Clamps delta to the range 1 to length - 1. Example: 5 pages and delta 10 give 4, so the
        // target is pages[0]; delta 3 targets pages[1].
        delta = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max((delta!!), 1), pages.length - 1)
        val targetPage = pages[pages.length - delta - 1]
        val appRouteContext = createAppRouteContext(targetPage.route, getOptions(targetPage) as UTSJSONObject, NAVIGATE_BACK)
        dispatchBeforeAppRoute(appRouteContext)
        // For delta > 1, the pages between the target and the current page are closed without
        // animation. Example: 5 pages and delta 3 give splice(2, 2), which drops pages[2] and
        // pages[3] and closes pages[3] first.
        if (options?.delta != null && (options.delta!!) > 1) {
            options.delta = delta
            val startIndex = pages.length - (options.delta!!)
            val dropPages = pages.splice(startIndex, (options.delta!!) - 1)
            dropPages.reverse()
            for(dropPage in dropPages){
                getVm(dropPage)!!.`$close`(Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, "none"))))
            }
        }
        var animationType = options?.animationType ?: DEFAULT_ANIMATION_NAVIGATE_BACK
        var animationDuration = options?.animationDuration ?: DEFAULT_ANIMATION_DURATION
        // A page reached by redirectTo always closes with pop-out at the default duration,
        // whatever animation the caller asked for.
        if (getVm(currentPage)!!.openType == REDIRECT_TO) {
            animationType = DEFAULT_ANIMATION_OUT
            animationDuration = DEFAULT_ANIMATION_DURATION
        }
        getVm(currentPage)!!.`$close`(Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, animationType), _uA(ANIMATION_DURATION, animationDuration))))
        invokeCurrentPageHook(ON_SHOW)
        // The route context is dispatched only if a page remains after closing.
        val currentTargetPage = getCurrentPage()
        if (currentTargetPage != null) {
            dispatchAppRouteContext(appRouteContext)
        }
        invokeAfterRouteHooks(NAVIGATE_BACK)
    }
    res?.resolve?.invoke(null)
}

/**
 * Queued like navigateTo before entry-page routes are handled; the current page is captured now so
 * the deferred callback removes the page that was on top when the call was made.
 */
val redirectTo = /*#__PURE__*/ defineAsyncApi<RedirectToOptions, AsyncApiSuccessResult>(REDIRECT_TO, { options: RedirectToOptions, res: ApiExecutor ->
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        redirectToPagesBeforeEntryPages.push(RedirectToPage(options))
        return@defineAsyncApi
    }
    val navigationStart = Date.now()
    var result = normalizeRouteOptions(REDIRECT_TO, (options.url!!))
    if (result.errMsg.length > 0) {
        res.reject(RedirectToFailImpl(result.errMsg))
        return@defineAsyncApi
    }
    options.url = result.url
    val route = resolveAppRoute((options.url!!), REDIRECT_TO)
    options.url = route.url
    val currentPage = getCurrentPage()
    setTimeout(fun(){
        // The old page is removed in the callback given to navigate, not beforehand, and the new
        // page opens without animation.
        navigate((options.url!!), Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, "none"))), REDIRECT_TO, fun(){
            if (currentPage != null) {
                removePage(currentPage)
            }
        }, navigationStart, REDIRECT_TO, route.context)
        res.resolve(null)
    }
    , 0)
}
)

/**
 * Validates that the path exists as a route and is a tab page before switching; the protocol below
 * rejects an empty url before this body runs.
 */
val switchTab = /*#__PURE__*/ defineAsyncApi<SwitchTabOptions, AsyncApiSuccessResult>(SWITCH_TAB, { options: SwitchTabOptions, res: ApiExecutor ->
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        switchTabPagesBeforeEntryPages.push(SwitchTabPage(options))
        return@defineAsyncApi
    }
    var url = options.url!!
    var location = parseUrl(url)
    var path = location.path
    val currentRoute = findPageRoute(path)
    if (currentRoute == null) {
        res.reject(SwitchTabFailImpl("page " + path + " is not found"))
        return@defineAsyncApi
    }
    var to = getTabBarIndex(path)
    if (to == -1) {
        res.reject(SwitchTabFailImpl("page " + path + " is not tab page"))
        return@defineAsyncApi
    }
    val currentPage = getCurrentPage()
    var appRoute: ResolvedAppRoute? = null
    // Route resolution, which may rewrite the URL and change the target index, runs only when the
    // switch leaves the current tab; switching to the tab already shown keeps appRoute null.
    if (currentPage == null || !isTabPage(currentPage) || getTabBarIndex(currentPage.route) != to) {
        appRoute = resolveAppRoute(url, SWITCH_TAB)
        url = appRoute!!.url
        location = parseUrl(url)
        path = location!!.path
        to = getTabBarIndex(path)
    }
    var query = location!!.query
    // The page stack is captured before the deferred switch, and every non-tab page in that
    // snapshot is then closed without animation.
    val pages = getCurrentPages()
    setTimeout(fun(){
        changeTabBarIndex(to, path, query, false, SWITCH_TAB, appRoute?.context)
        var i: Number = 0
        while (i < pages.length) {
            val page = pages[i]
            if (!isTabPage(getVm(page)!!)) {
                getVm(page)!!.`$close`(Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, "none"))))
            }
            i++
        }
        res.resolve(null)
    }
    , 0)
}
, _uA(ApiProtocol(fun(options: SwitchTabOptions): UniError? {
    if ((options.url!!).length == 0) {
        return SwitchTabFailImpl("Missing required args: \"url\"")
    }
    return null
}
))
)

/**
 * Adapts raw listener arguments into typed events; each key is force-unwrapped, so a missing field
 * throws while the event is being built.
 */
val onAppRoute = /*#__PURE__*/ { callback: (event: AppRouteEvent) -> Unit ->
    addAppRouteListener(callback, { args: UTSJSONObject ->
        return@addAppRouteListener AppRouteEvent(
            args.getString("path")!!,
            args.getJSON("query")!!,
            args.getString("openType")!!,
            args.getBoolean("notFound")!!,
            args.getNumber("timeStamp")!!,
            args.getString("routeEventId")!!
        )
    }
    )
}

val onBeforeAppRoute = /*#__PURE__*/ { callback: (event: BeforeAppRouteEvent) -> Unit ->
    addBeforeAppRouteListener(callback, { args: UTSJSONObject ->
        return@addBeforeAppRouteListener BeforeAppRouteEvent(
            args.getString("path")!!,
            args.getJSON("query")!!,
            args.getString("openType")!!,
            args.getBoolean("notFound")!!,
            args.getString("routeEventId")!!
        )
    }
    )
}

/**
 * An empty string from rewriteAppRoute means success; any text is used as the error message.
 * preserveQuery defaults to false.
 */
val rewriteRoute = /*#__PURE__*/ defineAsyncApi<RewriteRouteOptions, AsyncApiSuccessResult>(REWRITE_ROUTE, { options: RewriteRouteOptions, res: ApiExecutor ->
    val errMsg = rewriteAppRoute((options.url!!), options.preserveQuery ?: false)
    if (errMsg.length > 0) {
        res.reject(RewriteRouteFailImpl(errMsg))
        return@defineAsyncApi
    }
    res.resolve(null)
}
, _uA(ApiProtocol(fun(options: RewriteRouteOptions): UniError? {
    if ((options.url!!).length == 0) {
        return RewriteRouteFailImpl("Missing required args: \"url\"")
    }
    return null
}
))
)

/**
 * This and the tab-bar APIs below reject with the same error when no tab bar exists, and otherwise
 * pass a plain map to the tab bar and resolve right away.
 */
val setTabBarBadge = /*#__PURE__*/ defineAsyncApi<SetTabBarBadgeOptions, AsyncApiSuccessResult>("setTabBarBadge", { options: SetTabBarBadgeOptions, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    tabBar.setTabBarBadge(Map<String, Any?>(_uA(_uA("index", options.index), _uA("text", options.text))))
    res.resolve(null)
}
)

val removeTabBarBadge = /*#__PURE__*/ defineAsyncApi<RemoveTabBarBadgeOptions, AsyncApiSuccessResult>("removeTabBarBadge", { options: RemoveTabBarBadgeOptions, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    tabBar.removeTabBarBadge(Map<String, Any?>(_uA(_uA("index", options.index))))
    res.resolve(null)
}
)

val setTabBarItem = /*#__PURE__*/ defineAsyncApi<SetTabBarItemOptions, AsyncApiSuccessResult>("setTabBarItem", { options: SetTabBarItemOptions, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    // Fields the caller left null are still put into the map, with null values.
    val item = Map<String, Any?>(_uA(
        _uA("index", options.index),
        _uA("text", options.text),
        _uA("iconPath", options.iconPath),
        _uA("selectedIconPath", options.selectedIconPath),
        _uA("pagePath", options.pagePath),
        _uA("visible", options.visible)
    ))
    if (options.iconfont != null) {
        val iconfont = options.iconfont!!
        item.set("iconfont", Map<String, Any?>(_uA(_uA("text", iconfont.text), _uA("selectedText", iconfont.selectedText), _uA("fontSize", iconfont.fontSize), _uA("color", iconfont.color), _uA("selectedColor", iconfont.selectedColor))))
    }
    tabBar.setTabBarItem(item)
    res.resolve(null)
}
)

val setTabBarStyle = /*#__PURE__*/ defineAsyncApi<SetTabBarStyleOptions, AsyncApiSuccessResult>("setTabBarStyle", { options: SetTabBarStyleOptions, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    val style = Map<String, Any?>(_uA(
        _uA("color", options.color),
        _uA("selectedColor", options.selectedColor),
        _uA("backgroundColor", options.backgroundColor),
        _uA("backgroundImage", options.backgroundImage),
        _uA("backgroundRepeat", options.backgroundRepeat)
    ))
    // A string borderColor wins over borderStyle; both fill the same "borderStyle" key, but only
    // borderStyle is mapped through getTabBarBorderStyle.
    when {
        isString(options.borderColor) -> {
            style.set("borderStyle", options.borderColor!!)
        }
        isString(options.borderStyle) -> {
            style.set("borderStyle", getTabBarBorderStyle(options.borderStyle!!))
        }
    }
    if (options.midButton != null) {
        val midButton = options.midButton!!
        val midButtonStyle = Map<String, Any?>(_uA(
            _uA("width", midButton.width),
            _uA("height", midButton.height),
            _uA("iconPath", midButton.iconPath),
            _uA("text", midButton.text),
            _uA("iconPath", midButton.iconPath),
            _uA("iconWidth", midButton.iconWidth),
            _uA("backgroundImage", midButton.backgroundImage)
        ))
        if (midButton.iconfont != null) {
            val iconfont = midButton.iconfont!!
            midButtonStyle.set("iconfont", Map<String, Any?>(_uA(_uA("text", iconfont.text), _uA("selectedText", iconfont.selectedText), _uA("fontSize", iconfont.fontSize), _uA("color", iconfont.color), _uA("selectedColor", iconfont.selectedColor))))
        }
        style.set("midButton", midButtonStyle)
    }
    tabBar.setTabBarStyle(style)
    res.resolve(null)
}
)

/**
 * Options may be null, in which case the animation entry is null.
 */
val hideTabBar = /*#__PURE__*/ defineAsyncApi<HideTabBarOptions?, AsyncApiSuccessResult>("hideTabBar", { options: HideTabBarOptions?, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    tabBar.hideTabBar(Map<String, Any?>(_uA(_uA("animation", options?.animation))))
    res.resolve(null)
}
)

val showTabBar = /*#__PURE__*/ defineAsyncApi<ShowTabBarOptions?, AsyncApiSuccessResult>("showTabBar", { options: ShowTabBarOptions?, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    tabBar.showTabBar(Map<String, Any?>(_uA(_uA("animation", options?.animation))))
    res.resolve(null)
}
)

val showTabBarRedDot = /*#__PURE__*/ defineAsyncApi<ShowTabBarRedDotOptions, AsyncApiSuccessResult>("showTabBarRedDot", { options: ShowTabBarRedDotOptions, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    tabBar.showTabBarRedDot(Map<String, Any?>(_uA(_uA("index", options.index))))
    res.resolve(null)
}
)

val hideTabBarRedDot = /*#__PURE__*/ defineAsyncApi<HideTabBarRedDotOptions, AsyncApiSuccessResult>("hideTabBarRedDot", { options: HideTabBarRedDotOptions, res: ApiExecutor ->
    val tabBar = getTabBar()
    if (tabBar == null) {
        res.reject(SetTabBarFailImpl("tabBar is not exist"))
        return@defineAsyncApi
    }
    tabBar.hideTabBarRedDot(Map<String, Any?>(_uA(_uA("index", options.index))))
    res.resolve(null)
}
)

val onTabBarMidButtonTap = /*#__PURE__*/ defineOnApi<Function<*>>("onTabBarMidButtonTap", {
}
)

val DEFAULT_DIALOG_ANIMATION_IN = "none"
val DEFAULT_DIALOG_ANIMATION_OUT = "auto"
val DEFAULT_DIALOG_ANIMATION_DURATION: Number = 300

/**
 * Closes one dialog page, or all of the current page's dialog pages, and reports through the
 * option callbacks, with complete receiving the same object as success or fail.
 */
val closeDialogPage = /*#__PURE__*/ closeDialogPage@{ options: CloseDialogPageOptions? ->
    if (options?.animationType == "pop-out") {
        options.animationType = "none"
    }
    val animationType = options?.animationType ?: DEFAULT_DIALOG_ANIMATION_OUT
    val animationDuration = options?.animationDuration ?: DEFAULT_DIALOG_ANIMATION_DURATION
    val closeOptions = Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, animationType), _uA(ANIMATION_DURATION, animationDuration)))
    if (options?.dialogPage == null) {
        val currentPage = getCurrentPage()
        if (currentPage == null) {
            if (options != null) {
                val fail = CloseDialogPageFailImpl("currentPage is null")
                options.fail?.invoke(fail)
                options.complete?.invoke(fail)
            }
            return@closeDialogPage
        }
        val dialogPages = currentPage.getDialogPages()
        // Closes from the last dialog page back to the first, which means the topmost closes
        // first.
        var i: Number = dialogPages.length - 1
        while (i >= 0) {
            val page = dialogPages[i]
            (page.`$vm` as Page).`$close`(closeOptions)
            i--
        }
        if (options != null) {
            val success = CloseDialogPageSuccessImpl()
            options.success?.invoke(success)
            options.complete?.invoke(success)
        }
        return@closeDialogPage
    }
    val dialogPage = options.dialogPage!!
    val pages = getCurrentPages()
    val parentPage = dialogPage.getParentPage()
    // System dialog pages close without any success or complete callback.
    if (isSystemDialogPage(dialogPage)) {
        (dialogPage.`$vm` as Page).`$close`(closeOptions)
        return@closeDialogPage
    }
    // The page must have dialog options and a parent page, that parent must be a tab page or sit
    // in the page stack, and the dialog must be listed among that parent's dialog pages.
    if ((dialogPage.`$vm` as Page).`$dialogOptions` != null && parentPage != null && (isTabPage(getVm(parentPage)!!) || pages.indexOf(parentPage) != -1) && parentPage.getDialogPages().indexOf(dialogPage) != -1) {
        (dialogPage.`$vm` as Page).`$close`(closeOptions)
        if (options != null) {
            val success = CloseDialogPageSuccessImpl()
            options.success?.invoke(success)
            options.complete?.invoke(success)
        }
        return@closeDialogPage
    }
    if (options != null) {
        val fail = CloseDialogPageFailImpl("dialogPage is not a valid page")
        options.fail?.invoke(fail)
        options.complete?.invoke(fail)
    }
}

/**
 * Returns the dialog page produced by navigateDialogPage, or null when URL normalization or the
 * parentPage check fails.
 */
val openDialogPage = /*#__PURE__*/ openDialogPage@{ options: OpenDialogPageOptions ->
    val navigationStart = Date.now()
    val result = normalizeRouteOptions(NAVIGATE_TO, (options.url!!))
    if (result.errMsg.length > 0) {
        val fail = OpenDialogPageFailImpl(result.errMsg)
        options.fail?.invoke(fail)
        options.complete?.invoke(fail)
        return@openDialogPage null
    }
    if (options.parentPage != null) {
        val pages = getCurrentPages()
        if (pages.indexOf(options.parentPage) == -1) {
            // setNavigatorLockUrl is called only on the invalid-parent path, before the fail
            // callbacks.
            setNavigatorLockUrl()
            val fail = OpenDialogPageFailImpl("parentPage is not a valid page")
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
            return@openDialogPage null
        }
    }
    options.url = result.url
    // Like closeDialogPage, this writes into the caller's options, turning "pop-in" into "none".
    if (options.animationType == "pop-in") {
        options.animationType = "none"
    }
    val dialogPage = navigateDialogPage((options.url!!), Map<String, Any?>(_uA(
        _uA(ANIMATION_TYPE, (options.animationType ?: DEFAULT_DIALOG_ANIMATION_IN)),
        _uA(ANIMATION_DURATION, (options.animationDuration ?: DEFAULT_DIALOG_ANIMATION_DURATION))
    )), NAVIGATE_TO, navigationStart, Map<String, Any?>(_uA(_uA("disableEscBack", options.disableEscBack), _uA("parentPage", options.parentPage), _uA("triggerParentHide", options.triggerParentHide))), fun(){
        options.success?.invoke(OpenDialogPageSuccessImpl())
        options.complete?.invoke(OpenDialogPageSuccessImpl())
    }
    )
    return@openDialogPage dialogPage
}

/**
 * Requests that match nothing are skipped, so the result array can be shorter than the queue and
 * its indices need not line up. The callback runs synchronously, with an empty array when the
 * component has no root element.
 */
fun requestComponentInfo(vueComponent: VueComponent?, queue: UTSArray<SelectorQueryRequest>, callback: (res: UTSArray<Any>) -> Unit) {
    val res = _uA<Any>()
    val el = vueComponent?.`$el`
    if (el != null) {
        queue.forEach(fun(req: SelectorQueryRequest){
            // A request that is not single asks queryElement for all matches.
            val result = QuerySelectorHelper.queryElement(el, req.selector, !req.single, req.fields)
            if (result != null) {
                res.push(result)
            }
        }
        )
    }
    callback(res)
}

/**
 * Repacks the varargs into a UTSArray and then spreads it back out, passing every argument to the
 * shared emitter in order.
 */
fun `$emit`(eventName: String, vararg spreadArgs: Any?) {
    val args = UTSArray(*spreadArgs)
    emitter.emit(eventName, *args.toTypedArray())
}

/**
 * Example: url("a.otf") format('truetype') first splits off the format part to give url("a.otf"),
 * then drops url( and ), and finally drops the quotes, giving a.otf.
 */
fun removeUrlWrap(source: String): String {
    var source = source // 兼容 url("SourceHanSansSC-Regular.otf") format('truetype')
    if (source.startsWith("url(")) {
        val parts = source.split("format(")
        if (parts.length > 1) {
            source = parts[0].trim()
        }
        // This assumes the wrapper ends with ")" and cuts the last character whether or not it is
        // one.
        source = source.substring(4, source.length - 1)
    }
    if (source.startsWith("\"") || source.startsWith("'")) {
        source = source.substring(1, source.length - 1)
    }
    return source
}

/**
 * Bridges native callbacks to the executor; a null res means results are ignored, and the native
 * error code is force-unwrapped.
 */
fun getLoadFontFaceOptions(options: LoadFontFaceOptions, res: ApiExecutor?): NativeLoadFontFaceOptions {
    return NativeLoadFontFaceOptions(family = options.family, source = options.source, success = {
        res?.resolve(null)
    }
    , fail = fun(err: NativeLoadFontFaceFail){
        res?.reject?.invoke(LoadFontFaceFailImpl(err.errMsg, err.errCode!!))
    }
    )
}

/**
 * Returns null when the component has no root element or the selector matches nothing.
 */
fun queryElementTop(component: VueComponent, selector: String): Number? {
    val el = component.`$el`
    val scrollNode = el?.querySelector(selector)
    if (scrollNode != null) {
        return scrollNode.getBoundingClientRect().top
    }
    return null
}

/**
 * Before entry-page routes are handled, the call is stored together with a closure that replays it
 * later with the same arguments.
 */
fun _reLaunch(options: ReLaunchOptions, res: ApiExecutor?, appRouteOpenType: String) {
    if (!entryPageState.handledBeforeEntryPageRoutes) {
        reLaunchPagesBeforeEntryPages.push(ReLaunchPage(options, fun(){
            _reLaunch(options, res, appRouteOpenType)
        }
        ))
        return
    }
    val navigationStart = Date.now()
    // Normalizes as APP_LAUNCH, while the open type passed to route resolution and navigation
    // comes from the caller.
    var result = normalizeRouteOptions(APP_LAUNCH, (options.url!!))
    if (result.errMsg.length > 0) {
        res?.reject?.invoke(ReLaunchFailImpl(result.errMsg))
        return
    }
    options.url = result.url
    val route = resolveAppRoute((options.url!!), appRouteOpenType)
    options.url = route.url
    val urlInfo = parseUrl((options.url!!))
    val path = urlInfo.path
    val tabBarIndex = getTabBarIndex(path)
    setTimeout(fun(){
        // Non-tab targets remove the old pages in navigate's callback; tab targets switch the tab
        // first and remove the pages 100 ms later.
        if (tabBarIndex == -1) {
            navigate((options.url!!), Map<String, Any?>(_uA(_uA(ANIMATION_TYPE, "none"))), RE_LAUNCH, fun(){
                removePages(0, -1)
            }, navigationStart, appRouteOpenType, route.context)
        } else {
            changeTabBarIndex(tabBarIndex, path, urlInfo.query, true, appRouteOpenType, route.context)
            setTimeout(fun(){
                removePages(0, -1)
            }
            , 100)
        }
        res?.resolve?.invoke(null)
    }
    , 0)
}

/**
 * True only when a real entry path is configured and the page's real route equals the real path of
 * the configured entry page.
 */
fun isDirectPage(page: Page): Boolean {
    return __uniConfig.realEntryPagePath.length > 0 && getRealPath(page.route, true) == getRealPath(parseUrl(__uniConfig.entryPagePath).path, true)
}

/**
 * Restores the real entry page and clears realEntryPagePath, so isDirectPage returns false
 * afterwards; the relaunch carries the NAVIGATE_BACK open type and has no executor.
 */
fun reLaunchEntryPage() {
    __uniConfig.entryPagePath = __uniConfig.realEntryPagePath
    __uniConfig.realEntryPagePath = ""
    _reLaunch(ReLaunchOptions(__uniConfig.entryPagePath), null, NAVIGATE_BACK)
}

/**
 * Only fires the app's last-page back-press hook; nothing here closes pages or the app.
 */
fun quit() {
    invokeCurrentAppHook(ON_LAST_PAGE_BACK_PRESS)
}

fun offAppRoute(callback: ((event: AppRouteEvent) -> Unit)? = null) {
    removeAppRouteListener(callback)
}

fun offBeforeAppRoute(callback: ((event: BeforeAppRouteEvent) -> Unit)? = null) {
    removeBeforeAppRouteListener(callback)
}
