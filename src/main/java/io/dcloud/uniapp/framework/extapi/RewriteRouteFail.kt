/*
 * Error type for a failed route rewrite, adding a writable numeric errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface RewriteRouteFail : IUniError {
    var errCode: Number
}
