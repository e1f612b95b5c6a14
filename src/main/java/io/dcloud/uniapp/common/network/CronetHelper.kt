/*
 * Holds a Context process-wide for the networking code; it is null until setContext is called.
 */
package io.dcloud.uniapp.common.network

import android.content.Context

/** Keeps the application context for the network stack. */
object CronetHelper {
    var context: Context? = null
        private set

    fun setContext(context: Context) {
        this.context = context
    }
}
