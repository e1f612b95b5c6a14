/*
 * The option and result types for the open and close dialog page APIs. Each options object carries
 * success, fail and complete callbacks, which defineAsyncApi finds through their getters. The Fail
 * interfaces declare errCode as var, so the UniError subclasses meet it through UniError's open
 * errCode. Each failure's errSubject names its API, and its errCode defaults to 4.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Opens url as a dialog page over parentPage (the current page when null).
 */
open class OpenDialogPageOptions (
    @JsonNotNull
    var url: String,
    var animationType: String? = null,
    var animationDuration: Number? = null,
    var disableEscBack: Boolean? = null,
    var parentPage: UniPage? = null,
    var triggerParentHide: Boolean? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: OpenDialogPageFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

/**
 * UniError's open errCode implements this var, so OpenDialogPageFailImpl needs no override of its
 * own.
 */
interface OpenDialogPageFail : IUniError {
    var errCode: Number
}

open class OpenDialogPageFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-openDialogPage", errCode, errMsg), OpenDialogPageFail

/**
 * Closes dialogPage, or every dialog page of the current page when null.
 */
open class CloseDialogPageOptions (
    var dialogPage: UniPage? = null,
    var animationType: String? = null,
    var animationDuration: Number? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: CloseDialogPageFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()

interface CloseDialogPageFail : IUniError {
    var errCode: Number
}

/**
 * Passing errCode through the constructor lets a caller report a code other than 4 under the same
 * errSubject.
 */
open class CloseDialogPageFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-closeDialogPage", errCode, errMsg), CloseDialogPageFail

open class OpenDialogPageSuccessImpl : AsyncApiSuccessResult()

open class CloseDialogPageSuccessImpl : AsyncApiSuccessResult()
