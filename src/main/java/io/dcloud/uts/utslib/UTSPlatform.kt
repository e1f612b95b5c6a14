/*
 * One global adapter slot, null until set; callers must handle null.
 */
package io.dcloud.uts.utslib

/** The host's hook that runs an action on the DOM thread. */
object UTSPlatform {
    var platformAdapter: PlatformAdapter? = null

    fun interface PlatformAdapter {
        fun doSthOnDomThread(action: () -> Unit)
    }
}
