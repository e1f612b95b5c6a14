package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.OnLoadOptions

/**
 * A url split into its path and its query.
 */
class ParsedUrl (
    val path: String,
    val query: OnLoadOptions,
)
