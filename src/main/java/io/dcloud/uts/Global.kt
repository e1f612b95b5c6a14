/*
 * Minimal host versions of JS globals: console output, Date.now as wall-clock milliseconds, and
 * setTimeout on the main looper.
 */
package io.dcloud.uts

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.dcloud.common.unix.util.AppConsoleLogUtil

/**
 * The script's console: each line goes to standard output (errors to standard error) and to the
 * watcher set in AppConsoleLogUtil.
 */
object console {
    fun warn(vararg args: Any?) {
        // Arguments are joined with single spaces, and null prints as "null".
        val line = args.joinToString(" ")
        System.out.println(line)
        AppConsoleLogUtil.log(Log.WARN, line)
    }

    fun errorV1WithStack(error: Throwable) {
        val line = error.stackTraceToString()
        System.err.println(line)
        AppConsoleLogUtil.log(Log.ERROR, line)
    }
}

class Date {
    companion object {
        fun now(): Number = System.currentTimeMillis()
    }
}

private var timerId = 0

/** Runs the callback on the main looper after the delay in ms, after the current call returns. */
fun setTimeout(callback: () -> Unit, delay: Number = 0): Number {
    // Every call makes a fresh Handler; a fractional delay is truncated, and the returned id
    // counts up from 1.
    Handler(Looper.getMainLooper()).postDelayed(callback, delay.toLong())
    return ++timerId
}

/** A callback on the host activity's events. */
interface IUniActivityCallback
