/*
 * Option types for the tab bar calls: badges, red dots, one item's content, the bar's style, and
 * showing or hiding the whole bar. Each call that targets a single item requires its index through
 * JsonNotNull, while the style and show or hide calls take no index. TabBarIconFontOptions serves
 * both an item and the middle button, and the middle button's sizes are typed as strings, not
 * numbers. Every one of these calls reports failure with the same SetTabBarFail type, so a fail
 * callback cannot tell from that type which tab bar call failed.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * The badge text of the item at index.
 */
open class SetTabBarBadgeOptions (
    @JsonNotNull
    var index: Number,
    @JsonNotNull
    var text: String,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * Removes the badge of the item at index.
 */
open class RemoveTabBarBadgeOptions (
    @JsonNotNull
    var index: Number,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * The item at index takes the given values; null ones stay.
 */
open class SetTabBarItemOptions (
    @JsonNotNull
    var index: Number,
    var text: String? = null,
    var iconPath: String? = null,
    var selectedIconPath: String? = null,
    var pagePath: String? = null,
    var visible: Boolean? = null,
    var iconfont: TabBarIconFontOptions? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * The tab bar takes the given colours; null ones stay.
 */
open class SetTabBarStyleOptions (
    var color: String? = null,
    var selectedColor: String? = null,
    var backgroundColor: String? = null,
    var backgroundImage: String? = null,
    var backgroundRepeat: String? = null,
    var borderStyle: String? = null,
    var borderColor: String? = null,
    var midButton: TabBarMidButtonOptions? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * Hides the tab bar.
 */
open class HideTabBarOptions (
    var animation: Boolean? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * Shows the tab bar.
 */
open class ShowTabBarOptions (
    var animation: Boolean? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * Shows the red dot of the item at index.
 */
open class ShowTabBarRedDotOptions (
    @JsonNotNull
    var index: Number,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * Hides the red dot of the item at index.
 */
open class HideTabBarRedDotOptions (
    @JsonNotNull
    var index: Number,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetTabBarFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * An icon drawn from an icon font.
 */
open class TabBarIconFontOptions (
    var text: String? = null,
    var selectedText: String? = null,
    var fontSize: String? = null,
    var color: String? = null,
    var selectedColor: String? = null,
) : UTSObject()

/**
 * The button in the middle of the tab bar.
 */
open class TabBarMidButtonOptions (
    var width: String? = null,
    var height: String? = null,
    var iconPath: String? = null,
    var text: String? = null,
    var iconWidth: String? = null,
    var backgroundImage: String? = null,
    var iconfont: TabBarIconFontOptions? = null,
) : UTSObject()

/**
 * Redeclares errCode as a settable Number; the fail callbacks of all eight option classes here
 * receive this type.
 */
interface SetTabBarFail : IUniError {
    var errCode: Number
}

/**
 * Passes its arguments to UniError in the order subject, code, message. SetTabBarFailImpl("bad
 * index") therefore carries code 4, message "bad index" and the subject "uni-setTabBar", whether
 * the call was about badges, style or visibility.
 */
open class SetTabBarFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-setTabBar", errCode, errMsg), SetTabBarFail
