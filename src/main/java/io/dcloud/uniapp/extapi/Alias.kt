/*
 * Re-exports the framework's routing, tab bar, page, event bus, interceptor and dialog APIs under
 * this package, so callers can reach them without importing the framework package. Most entries
 * are properties that hold the framework's function values. A few are wrapper functions, used
 * where a default argument, a generic return or a vararg spread has to be kept. No entry adds any
 * logic of its own: every call goes straight to the imported implementation.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.framework.extapi.AppRouteEvent
import io.dcloud.uniapp.framework.extapi.BeforeAppRouteEvent
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.framework.extapi.navigateTo as _uni_navigateTo
import io.dcloud.uniapp.framework.extapi.redirectTo as _uni_redirectTo
import io.dcloud.uniapp.framework.extapi.navigateBack as _uni_navigateBack
import io.dcloud.uniapp.framework.extapi.reLaunch as _uni_reLaunch
import io.dcloud.uniapp.framework.extapi.switchTab as _uni_switchTab
import io.dcloud.uniapp.framework.extapi.onAppRoute as _uni_onAppRoute
import io.dcloud.uniapp.framework.extapi.offAppRoute as _uni_offAppRoute
import io.dcloud.uniapp.framework.extapi.onBeforeAppRoute as _uni_onBeforeAppRoute
import io.dcloud.uniapp.framework.extapi.offBeforeAppRoute as _uni_offBeforeAppRoute
import io.dcloud.uniapp.framework.extapi.rewriteRoute as _uni_rewriteRoute
import io.dcloud.uniapp.framework.extapi.hideTabBar as _uni_hideTabBar
import io.dcloud.uniapp.framework.extapi.hideTabBarRedDot as _uni_hideTabBarRedDot
import io.dcloud.uniapp.framework.extapi.removeTabBarBadge as _uni_removeTabBarBadge
import io.dcloud.uniapp.framework.extapi.showTabBar as _uni_showTabBar
import io.dcloud.uniapp.framework.extapi.setTabBarBadge as _uni_setTabBarBadge
import io.dcloud.uniapp.framework.extapi.showTabBarRedDot as _uni_showTabBarRedDot
import io.dcloud.uniapp.framework.extapi.setTabBarItem as _uni_setTabBarItem
import io.dcloud.uniapp.framework.extapi.setTabBarStyle as _uni_setTabBarStyle
import io.dcloud.uniapp.framework.extapi.onTabBarMidButtonTap as _uni_onTabBarMidButtonTap
import io.dcloud.uniapp.framework.extapi.getPerformance as _uni_getPerformance
import io.dcloud.uniapp.framework.extapi.createSelectorQuery as _uni_createSelectorQuery
import io.dcloud.uniapp.framework.extapi.getLaunchOptionsSync as _uni_getLaunchOptionsSync
import io.dcloud.uniapp.framework.extapi.getEnterOptionsSync as _uni_getEnterOptionsSync
import io.dcloud.uniapp.framework.extapi.pageScrollTo as _uni_pageScrollTo
import io.dcloud.uniapp.framework.extapi.loadFontFace as _uni_loadFontFace
import io.dcloud.uniapp.framework.extapi.setNavigationBarColor as _uni_setNavigationBarColor
import io.dcloud.uniapp.framework.extapi.setNavigationBarTitle as _uni_setNavigationBarTitle
import io.dcloud.uniapp.framework.extapi.getElementById as _uni_getElementById
import io.dcloud.uniapp.framework.extapi.`$on` as _uni_on
import io.dcloud.uniapp.framework.extapi.`$once` as _uni_once
import io.dcloud.uniapp.framework.extapi.`$off` as _uni_off
import io.dcloud.uniapp.framework.extapi.`$emit` as _uni_emit
import io.dcloud.uniapp.framework.extapi.startPullDownRefresh as _uni_startPullDownRefresh
import io.dcloud.uniapp.framework.extapi.stopPullDownRefresh as _uni_stopPullDownRefresh
import io.dcloud.uniapp.framework.extapi.addInterceptor as _uni_addInterceptor
import io.dcloud.uniapp.framework.extapi.removeInterceptor as _uni_removeInterceptor
import io.dcloud.uniapp.framework.extapi.openDialogPage as _uni_openDialogPage
import io.dcloud.uniapp.framework.extapi.closeDialogPage as _uni_closeDialogPage

/**
 * Each property reads its imported value once, when this file's properties are initialized, and
 * from then on holds its own reference. The read-only entries, such as this one and the other
 * routing calls down to rewriteRoute, always point to that first value.
 */
public val navigateTo = _uni_navigateTo

public val redirectTo = _uni_redirectTo

public val navigateBack = _uni_navigateBack

public val reLaunch = _uni_reLaunch

/**
 * From here on most entries are var, so any code can assign a new function to them. Every caller
 * that reads the property after that assignment gets the replacement. The framework's own property
 * is not changed by such an assignment.
 */
public var switchTab = _uni_switchTab

public val onAppRoute = _uni_onAppRoute

public val onBeforeAppRoute = _uni_onBeforeAppRoute

public val rewriteRoute = _uni_rewriteRoute

public var hideTabBar = _uni_hideTabBar

public var hideTabBarRedDot = _uni_hideTabBarRedDot

public var removeTabBarBadge = _uni_removeTabBarBadge

public var showTabBar = _uni_showTabBar

public var setTabBarBadge = _uni_setTabBarBadge

public var showTabBarRedDot = _uni_showTabBarRedDot

public var setTabBarItem = _uni_setTabBarItem

public var setTabBarStyle = _uni_setTabBarStyle

public var onTabBarMidButtonTap = _uni_onTabBarMidButtonTap

public var getPerformance = _uni_getPerformance

public var createSelectorQuery = _uni_createSelectorQuery

public var getLaunchOptionsSync = _uni_getLaunchOptionsSync

public var getEnterOptionsSync = _uni_getEnterOptionsSync

public var pageScrollTo = _uni_pageScrollTo

public var loadFontFace = _uni_loadFontFace

public var setNavigationBarColor = _uni_setNavigationBarColor

public var setNavigationBarTitle = _uni_setNavigationBarTitle

public var `$on` = _uni_on

public var `$once` = _uni_once

public var `$off` = _uni_off

public var startPullDownRefresh = _uni_startPullDownRefresh

public var stopPullDownRefresh = _uni_stopPullDownRefresh

public var addInterceptor = _uni_addInterceptor

public var removeInterceptor = _uni_removeInterceptor

public var openDialogPage = _uni_openDialogPage

public var closeDialogPage = _uni_closeDialogPage

/**
 * This is a wrapper rather than a property because a function value cannot carry a default
 * argument. Keeping the default lets callers write offAppRoute() with no argument, and the
 * framework decides what a null callback means.
 */
public fun offAppRoute(callback: ((event: AppRouteEvent) -> Unit)? = null) {
	return _uni_offAppRoute(callback)
}

/**
 * This is wrapped for the same reason as offAppRoute: to keep the optional null callback that a
 * function value would lose.
 */
public fun offBeforeAppRoute(callback: ((event: BeforeAppRouteEvent) -> Unit)? = null) {
	return _uni_offBeforeAppRoute(callback)
}

/**
 * Whatever the framework lookup returns is passed through unchanged, including null when it gives
 * no element.
 */
public fun getElementById(id: String): UniElement? {
	return _uni_getElementById(id)
}

/**
 * T is erased at runtime, so this cast is not checked here. A mismatch between the element and the
 * caller's expected type shows up only where the returned value is used as T.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> getElementById_2(id: String): T? {
	return _uni_getElementById(id) as (T?)
}

/**
 * The spread operator forwards each extra argument to the framework on its own. Without it, the
 * whole array would arrive as a single argument.
 */
public fun `$emit`(event: String, vararg do_not_transform_spread: Any?) {
	return _uni_emit(event, *do_not_transform_spread)
}
