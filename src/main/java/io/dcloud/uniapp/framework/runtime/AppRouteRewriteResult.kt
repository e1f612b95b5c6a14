/*
 * Holds the outcome of a route rewrite: the url, its path and query, and whether the target was
 * not found.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uts.UTSJSONObject

import kotlin.properties.Delegates

class AppRouteRewriteResult (
    url: String,
    path: String,
    query: UTSJSONObject,
    notFound: Boolean,
) {
    /**
     * Each notNull delegate throws on read until init assigns it, and init sets all four from the
     * constructor.
     */
    var url: String by Delegates.notNull<String>();
    var path: String by Delegates.notNull<String>();
    var query: UTSJSONObject by Delegates.notNull<UTSJSONObject>();
    var notFound: Boolean by Delegates.notNull<Boolean>();
    init {
        this.url = url
        this.path = path
        this.query = query
        this.notFound = notFound
    }
}
