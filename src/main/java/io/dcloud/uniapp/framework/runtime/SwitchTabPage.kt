package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * A switchTab call made before the entry page was ready; it is replayed once it is.
 */
class SwitchTabPage (
    @JsonNotNull
    var options: SwitchTabOptions,
) : UTSObject()
