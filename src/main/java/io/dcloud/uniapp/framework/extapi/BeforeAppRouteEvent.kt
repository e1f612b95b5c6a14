/*
 * Holds path, query, open type, not-found flag and event id, the same fields as AppRouteEvent
 * except timeStamp.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

class BeforeAppRouteEvent (
    @JsonNotNull
    var path: String,
    @JsonNotNull
    var query: UTSJSONObject,
    @JsonNotNull
    var openType: String,
    @JsonNotNull
    var notFound: Boolean = false,
    @JsonNotNull
    var routeEventId: String,
) : UTSObject()
