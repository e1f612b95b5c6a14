/*
 * Options for a route rewrite call: a required url, an optional preserveQuery flag, and optional
 * success, fail and complete callbacks.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RewriteRouteOptions (
    @JsonNotNull
    var url: String,
    var preserveQuery: Boolean? = null,
    var success: ((res: AsyncApiSuccessResult) -> Unit)? = null,
    var fail: ((res: RewriteRouteFail) -> Unit)? = null,
    var complete: ((res: AsyncApiResult) -> Unit)? = null,
) : UTSObject()
