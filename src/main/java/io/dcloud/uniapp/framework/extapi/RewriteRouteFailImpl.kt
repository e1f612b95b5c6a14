package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.UniError

/**
 * Passes errMsg and errCode, which default to an empty message and 4, to UniError under the
 * subject "uni-rewriteRoute".
 */
open class RewriteRouteFailImpl(errMsg: String = "", errCode: Number = 4) : UniError("uni-rewriteRoute", errCode, errMsg), RewriteRouteFail {
    override lateinit var errCode: Number
}
