/*
 * Forwards each console line, as (level, line), to whichever watcher was set last; while no
 * watcher is set, the line is dropped.
 */
package io.dcloud.common.unix.util

import io.dcloud.uniapp.interfaces.ICallBack

/** The console's sink: each line the script runtime prints goes to the watcher that is set. */
object AppConsoleLogUtil {
    /**
     * Volatile, so a watcher set on one thread is seen by log() running on another.
     */
    @Volatile
    private var watcher: ICallBack? = null

    @JvmStatic
    fun setWatcher(watcher: ICallBack?) {
        this.watcher = watcher
    }

    /** level is an android.util.Log priority. */
    fun log(level: Int, line: String) {
        watcher?.onCallBack(level, line)
    }
}
