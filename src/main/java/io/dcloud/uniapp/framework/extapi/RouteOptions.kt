/*
 * Options and error types for the five page-route calls. Each options object carries the target
 * url (navigateBack takes a page count instead), optional animation settings for navigateTo and
 * navigateBack, and success, fail and complete callbacks. A failed call hands its fail callback an
 * object of the matching Fail interface. The Impl class behind that interface is a UniError tagged
 * with the call's name, so one route call's failure can be told from another's by that tag. Every
 * Impl defaults to error code 4 and an empty message.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Opens url above the current page.
 */
open class NavigateToOptions (
    @JsonNotNull
    var url: String,
    var animationType: String? = null,
    var animationDuration: Number? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: NavigateToFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * Exposes errCode as a settable Number on the type that the fail callback receives.
 */
interface NavigateToFail : IUniError {
    var errCode: Number
}

/**
 * Takes the message first and the code second, but hands them to UniError as subject, code,
 * message; NavigateToFailImpl("x") gives code 4 and message "x".
 */
open class NavigateToFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-navigateTo", errCode, errMsg), NavigateToFail

/**
 * Opens url in place of the current page.
 */
open class RedirectToOptions (
    @JsonNotNull
    var url: String,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: RedirectToFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface RedirectToFail : IUniError {
    var errCode: Number
}

/**
 * Has the same defaults and argument order as NavigateToFailImpl; only the subject differs.
 */
open class RedirectToFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-redirectTo", errCode, errMsg), RedirectToFail

/**
 * Closes every page and opens url.
 */
open class ReLaunchOptions (
    @JsonNotNull
    var url: String,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: ReLaunchFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface ReLaunchFail : IUniError {
    var errCode: Number
}

open class ReLaunchFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-reLaunch", errCode, errMsg), ReLaunchFail

/**
 * Shows the tab page of url and closes the other pages.
 */
open class SwitchTabOptions (
    @JsonNotNull
    var url: String,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SwitchTabFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface SwitchTabFail : IUniError {
    var errCode: Number
}

open class SwitchTabFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-switchTab", errCode, errMsg), SwitchTabFail

/**
 * Closes delta pages (1 when null).
 */
open class NavigateBackOptions (
    var delta: Number? = null,
    var animationType: String? = null,
    var animationDuration: Number? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: NavigateBackFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface NavigateBackFail : IUniError {
    var errCode: Number
}

open class NavigateBackFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-navigateBack", errCode, errMsg), NavigateBackFail
