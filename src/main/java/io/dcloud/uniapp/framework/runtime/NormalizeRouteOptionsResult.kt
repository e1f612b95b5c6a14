package io.dcloud.uniapp.framework.runtime

/**
 * The normalized url, or an error message when the route is refused (empty when it is not).
 */
class NormalizeRouteOptionsResult (
    val errMsg: String,
    val url: String,
)
