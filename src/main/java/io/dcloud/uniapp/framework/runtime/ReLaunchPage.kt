/*
 * Pairs relaunch options with an optional execute callback, which stays null unless one is
 * supplied.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

import kotlin.Unit

class ReLaunchPage (
    @JsonNotNull
    var options: ReLaunchOptions,
    var execute: (() -> Unit)? = null,
) : UTSObject()
