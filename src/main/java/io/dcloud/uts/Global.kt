package io.dcloud.uts

import android.os.Handler
import android.os.Looper

/** The script's console: each line goes to standard output (errors to standard error). */
object console {
    fun warn(vararg args: Any?) {
        System.out.println(args.joinToString(" "))
    }

    fun errorV1WithStack(error: Throwable) {
        System.err.println(error.stackTraceToString())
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
    Handler(Looper.getMainLooper()).postDelayed(callback, delay.toLong())
    return ++timerId
}

/** A callback on the host activity's events. */
interface IUniActivityCallback
