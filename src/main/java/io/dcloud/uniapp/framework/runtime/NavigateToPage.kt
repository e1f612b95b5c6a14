package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * A navigateTo call made before the entry page was ready; it is replayed once it is.
 */
class NavigateToPage (
    @JsonNotNull
    var options: NavigateToOptions,
) : UTSObject()
