/*
 * Reads and writes single strings in a private preferences file named on each call and reached
 * through UniSDKEngine.application. put uses apply, which returns before the write reaches disk.
 */
package io.dcloud.uniapp.util

import android.content.Context
import android.content.SharedPreferences
import io.dcloud.uniapp.UniSDKEngine

/** String values in a named SharedPreferences file of the app. */
object SPUtil {
    @JvmStatic
    fun put(key: String, value: String?, spName: String) {
        // A null value removes the key.
        prefs(spName).edit().putString(key, value).apply()
    }

    /** Null when the key is absent. */
    @JvmStatic
    fun get(key: String, spName: String): String? = prefs(spName).getString(key, null)

    private fun prefs(spName: String): SharedPreferences =
        UniSDKEngine.application.getSharedPreferences(spName, Context.MODE_PRIVATE)
}
