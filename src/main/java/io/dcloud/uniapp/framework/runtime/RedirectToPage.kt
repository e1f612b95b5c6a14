package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.RedirectToOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * A redirectTo call made before the entry page was ready; it is replayed once it is.
 */
class RedirectToPage (
    @JsonNotNull
    var options: RedirectToOptions,
) : UTSObject()
