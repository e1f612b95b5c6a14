package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts._uO

/**
 * How the app was launched: the entry page path, the launch scheme and the query.
 */
open class OnLaunchOptions (
    var path: String = "",
    var appScheme: String? = null,
    var query: UTSJSONObject = _uO(),
    var shareTicket: UTSJSONObject? = null,
) : UTSObject()

/**
 * How the app was last shown; the same fields as OnLaunchOptions.
 */
open class OnShowOptions (
    var path: String = "",
    var appScheme: String? = null,
    var query: UTSJSONObject = _uO(),
    var shareTicket: UTSJSONObject? = null,
) : UTSObject()
