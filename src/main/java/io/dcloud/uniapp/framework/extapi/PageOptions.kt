/*
 * The option and failure types for the navigation bar, page scroll, pull-down refresh and font
 * loading APIs. Fields marked @JsonNotNull are required. The others default to null, so callers
 * set only what they need. defineAsyncApi finds the callbacks through their getters when it
 * completes a call. Each Fail*Impl class carries its API's name as errSubject and 4 as its default
 * errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * frontColor "#000000" gives black text, any other white.
 */
open class SetNavigationBarColorOptions (
    @JsonNotNull
    var frontColor: String,
    @JsonNotNull
    var backgroundColor: String,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetNavigationBarColorFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * Declared var so that UniError's open errCode implements it for SetNavigationBarColorFailImpl.
 */
interface SetNavigationBarColorFail : IUniError {
    var errCode: Number
}

/**
 * The constructor's errCode reaches UniError's init, which assigns it, so callers can report codes
 * other than 4.
 */
open class SetNavigationBarColorFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-setNavigationBarColor", errCode, errMsg), SetNavigationBarColorFail

/**
 * The title of the current page.
 */
open class SetNavigationBarTitleOptions (
    @JsonNotNull
    var title: String,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: SetNavigationBarTitleFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface SetNavigationBarTitleFail : IUniError {
    var errCode: Number
}

open class SetNavigationBarTitleFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-setNavigationBarTitle", errCode, errMsg), SetNavigationBarTitleFail

/**
 * Scrolls to scrollTop, or to the element of selector (plus offsetTop).
 */
open class PageScrollToOptions (
    var scrollTop: Number? = null,
    var selector: String? = null,
    var offsetTop: Number? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: PageScrollToFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface PageScrollToFail : IUniError {
    var errCode: Number
}

/**
 * errSubject is fixed per class, so a pageScrollTo failure can be told apart from other APIs'
 * failures by errSubject alone.
 */
open class PageScrollToFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-pageScrollTo", errCode, errMsg), PageScrollToFail

/**
 * Starts the current page's pull-down refresh.
 */
open class StartPullDownRefreshOptions (
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: StartPullDownRefreshFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface StartPullDownRefreshFail : IUniError {
    var errCode: Number
}

open class StartPullDownRefreshFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-startPullDownRefresh", errCode, errMsg), StartPullDownRefreshFail

/**
 * Loads the font of source as family, for the current page or (global) the app.
 */
open class LoadFontFaceOptions (
    @JsonNotNull
    var family: String,
    @JsonNotNull
    var source: String,
    var global: Boolean? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: LoadFontFaceFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface LoadFontFaceFail : IUniError {
    var errCode: Number
}

/**
 * As a UniError it is also an Exception whose message is errMsg, so it can be thrown as well as
 * passed to fail.
 */
open class LoadFontFaceFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-loadFontFace", errCode, errMsg), LoadFontFaceFail
