/*
 * String helpers; for example appId "a_b_c" maps to package "uni.abc".
 */
package io.dcloud.uniapp.util

object UniUtil {
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

    /** The package of an app's generated code: "uni." and the app id without underscores. */
    fun getUniAppPackage(appId: String): String = "uni." + appId.replace("_", "")
}
