/*
 * One shared start stamp, zero until set, measured against the boot clock, which counts sleep.
 */
package io.dcloud.uniapp.util

import android.os.SystemClock

/** The app's start time, from which the start duration is measured. */
class AppTimeTrace {
    companion object {
        var apkStartTime: Long = 0

        fun getTimeMillis(): Long = SystemClock.elapsedRealtime()
    }
}
