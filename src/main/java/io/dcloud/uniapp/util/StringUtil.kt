/*
 * Formats with the default locale, so %f may print a comma.
 */
package io.dcloud.uniapp.util

object StringUtil {
    /** Fills the template's placeholders (%s, %1$s, ...) with the arguments. */
    @JvmStatic
    fun format(template: String, vararg args: Any?): String = String.format(template, *args)
}
