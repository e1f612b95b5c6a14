/*
 * Couples a url with an AppRouteContext, and init assigns both notNull delegates from the
 * constructor.
 */
package io.dcloud.uniapp.framework.runtime

import kotlin.properties.Delegates

class ResolvedAppRoute (
    url: String,
    context: AppRouteContext,
) {
    var url: String by Delegates.notNull<String>();
    var context: AppRouteContext by Delegates.notNull<AppRouteContext>();
    init {
        this.url = url
        this.context = context
    }
}
