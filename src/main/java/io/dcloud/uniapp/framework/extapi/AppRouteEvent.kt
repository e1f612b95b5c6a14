/*
 * Holds one route event's path, query, open type, not-found flag, timestamp and id as a UTSObject.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

class AppRouteEvent (
    @JsonNotNull
    var path: String,
    @JsonNotNull
    var query: UTSJSONObject,
    @JsonNotNull
    var openType: String,
    @JsonNotNull
    var notFound: Boolean = false,
    @JsonNotNull
    var timeStamp: Number,
    @JsonNotNull
    var routeEventId: String,
) : UTSObject()
