/*
 * One global adapter slot, null until the host assigns it.
 */
package io.dcloud.uts.baselib

/** Where the script runtime reports an error thrown by a task. */
object UniPlatform {
    var errorAdapter: ErrorAdapter? = null

    fun interface ErrorAdapter {
        fun onUTSError(e: Throwable)
    }
}
