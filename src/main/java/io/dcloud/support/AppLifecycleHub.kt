/*
 * Keeps two callback lists in one process-wide object and calls them from dispatch. An on call
 * appends a callback. An off call removes the same callback object or clears the whole list when
 * given null. dispatch iterates a copy, so a callback may remove itself or add others during a
 * call, and new callbacks first run on the next dispatch.
 */
package io.dcloud.support

import android.content.res.Configuration
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

/** Hands the Application's trim-memory and configuration events to the callbacks registered for them. */
object AppLifecycleHub {
    enum class Callbacks { onTrimMemory, onAppConfigChange }

    private val trimMemory = ArrayList<(Number) -> Unit>()
    private val configChange = ArrayList<(UTSJSONObject) -> Unit>()

    fun onTrimMemory(callback: (Number) -> Unit) = trimMemory.add(callback)

    fun offTrimMemory(callback: ((Number) -> Unit)?) = if (callback == null) trimMemory.clear() else trimMemory.remove(callback)

    fun onAppConfigChange(callback: (UTSJSONObject) -> Unit) = configChange.add(callback)

    fun offAppConfigChange(callback: ((UTSJSONObject) -> Unit)?) = if (callback == null) configChange.clear() else configChange.remove(callback)

    fun dispatch(callbacks: Callbacks, value: Any?) {
        when (callbacks) {
            // value must be a Number; anything else fails the cast before the first callback runs.
            Callbacks.onTrimMemory -> ArrayList(trimMemory).forEach { it(value as Number) }
            Callbacks.onAppConfigChange -> {
                val config = value as Configuration
                // A uiMode with the night bit set gives dark, otherwise light. Any orientation
                // other than landscape, including undefined, is reported as portrait.
                val option = _uO(
                    "orientation" to if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
                    "osTheme" to if (config.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light",
                    "fontScale" to config.fontScale
                )
                ArrayList(configChange).forEach { it(option) }
            }
        }
    }
}
