/*
 * The results async APIs complete with: a success result, or a UniError, which is an Exception
 * whose message is errMsg and which also carries errSubject and errCode.
 */
package io.dcloud.uniapp

/** What an async API hands to complete: its success result or its error. */
interface AsyncApiResult

interface IUniError {
    val errSubject: String
    val errMsg: String
}

/**
 * An API's error. errCode is assigned through its open property, so a subclass that overrides it
 * holds the value.
 */
open class UniError(errSubject: String, errCode: Number, errMsg: String) : Exception(errMsg), IUniError, AsyncApiResult {
    override var errSubject: String = errSubject
    override var errMsg: String = errMsg
    /**
     * Holds 0 only until init assigns the constructor's errCode.
     */
    open var errCode: Number = 0

    init {
        this.errCode = errCode
    }
}
