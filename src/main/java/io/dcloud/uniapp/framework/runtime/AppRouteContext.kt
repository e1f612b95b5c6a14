/*
 * Mutable context for routing one event, holding the event JSON, a rewrite count that starts at 0,
 * and an optional rewrite result.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uts.UTSJSONObject

import kotlin.properties.Delegates

class AppRouteContext (
    event: UTSJSONObject,
    rewriteCount: Number = 0,
) {
    /**
     * The notNull delegate throws if this is read before init assigns it.
     */
    var event: UTSJSONObject by Delegates.notNull<UTSJSONObject>();
    var rewriteCount: Number = 0;
    var rewrite: AppRouteRewriteResult? = null;
    init {
        this.event = event
        this.rewriteCount = rewriteCount
    }
}
