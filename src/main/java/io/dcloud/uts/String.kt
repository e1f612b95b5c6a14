/*
 * JS string methods that take Number positions and clamp each position into the string instead of
 * throwing.
 */
package io.dcloud.uts

private fun String.position(index: Number): Int {
    val i = index.toInt()
    // For "hello", -3 maps to 2 and 9 maps to 5, so slice(-3) is "llo".
    return if (i < 0) (length + i).coerceAtLeast(0) else i.coerceAtMost(length)
}

/** JS String.prototype.slice: negative positions count from the end. */
fun String.slice(start: Number = 0, end: Number? = null): String {
    val from = position(start)
    val to = if (end == null) length else position(end)
    return if (from < to) substring(from, to) else ""
}

/** JS String.prototype.split: all parts, then the first limit of them. */
fun String.split(separator: String, limit: Number? = null): UTSArray<String> {
    // An empty separator splits into single characters; a negative limit gives an empty array.
    val parts = if (separator.isEmpty()) map { it.toString() } else (this as CharSequence).split(separator)
    val result = UTSArray<String>()
    result.addAll(if (limit == null) parts else parts.take(limit.toInt().coerceAtLeast(0)))
    return result
}

/** JS String.prototype.substring: bounds clamp to the string, and swap when start is past end. */
fun String.substring(start: Number, end: Number? = null): String {
    val a = start.toInt().coerceIn(0, length)
    val b = (end?.toInt() ?: length).coerceIn(0, length)
    // Calling through java.lang.String reaches the JDK method, because an Int call in this package
    // would resolve back to this Number overload. "hello".substring(4, 1) gives "ell".
    return (this as java.lang.String).substring(minOf(a, b), maxOf(a, b))
}

/** JS String.prototype.indexOf: -1 when absent. */
fun String.indexOf(searchString: String, position: Number = 0): Number =
    (this as java.lang.String).indexOf(searchString, position.toInt().coerceIn(0, length))
