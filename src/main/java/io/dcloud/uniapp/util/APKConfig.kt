package io.dcloud.uniapp.util

import android.content.Context

/** Facts of this APK's build. */
object APKConfig {
    // A build setting: true only in the standard debug base that the IDE installs.
    private const val STANDARD_BASE = false

    /** Whether this APK is the standard debug base rather than a custom base or a release. */
    fun isBase(context: Context): Boolean = STANDARD_BASE
}
