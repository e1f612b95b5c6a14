/*
 * Arithmetic and parsing for the script's Number values, which may be boxed Int, Long, Short,
 * Byte, Float or Double. Sums, differences and comparisons of two integral values run on Long.
 * Their results come back as Int when they fit and fall to Double only on Long overflow. Any other
 * mix of types is computed in Double.
 */
package io.dcloud.uts

val NaN: Number = Double.NaN

object UTSNumber {
    val NaN: Number = Double.NaN
    val POSITIVE_INFINITY: Number = Double.POSITIVE_INFINITY
    val NEGATIVE_INFINITY: Number = Double.NEGATIVE_INFINITY
    val MAX_VALUE: Number = Double.MAX_VALUE
    val MIN_VALUE: Number = Double.MIN_VALUE
}

private fun Number.isIntegral() = this is Int || this is Long || this is Short || this is Byte

/** Integral results are Int where they fit, so they equal Int literals and print without ".0". */
private fun integral(value: Long): Number = if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value

/** Numeric order across Int, Long, Float and Double; NaN is neither below nor above anything. */
operator fun Number.compareTo(other: Number): Int {
    if (isIntegral() && other.isIntegral()) {
        return toLong().compareTo(other.toLong())
    }
    val a = toDouble()
    val b = other.toDouble()
    // A NaN operand reaches this line with both tests false and yields 0, the same result as equal
    // values.
    return if (a < b) -1 else if (a > b) 1 else 0
}

operator fun Number.plus(other: Number): Number {
    if (isIntegral() && other.isIntegral()) {
        return try {
            // Int.MAX_VALUE + 1 gives the Long 2147483648; Long.MAX_VALUE + 1 overflows addExact
            // and returns the Double sum instead.
            integral(java.lang.Math.addExact(toLong(), other.toLong()))
        } catch (e: ArithmeticException) {
            toDouble() + other.toDouble()
        }
    }
    return toDouble() + other.toDouble()
}

operator fun Number.minus(other: Number): Number {
    if (isIntegral() && other.isIntegral()) {
        return try {
            integral(java.lang.Math.subtractExact(toLong(), other.toLong()))
        } catch (e: ArithmeticException) {
            toDouble() - other.toDouble()
        }
    }
    return toDouble() - other.toDouble()
}

/**
 * inc and dec go through plus and minus, so ++ on Int.MAX_VALUE yields a Long.
 */
operator fun Number.inc(): Number = this + 1

operator fun Number.dec(): Number = this - 1

/** JS Number.prototype.toString(radix): whole numbers in the radix, others as decimals. */
fun toString(value: Number, radix: Number = 10): String {
    val d = value.toDouble()
    return when {
        value.isIntegral() -> java.lang.Long.toString(value.toLong(), radix.toInt())
        // Whole doubles below this magnitude print like integers, so 255.0 in radix 16 gives "ff";
        // other doubles ignore the radix.
        d == kotlin.math.floor(d) && kotlin.math.abs(d) < 9.007199254740992E15 -> java.lang.Long.toString(d.toLong(), radix.toInt())
        else -> d.toString()
    }
}

/** JS parseInt: the leading integer of the string (after white space and a sign), NaN when there is none. */
fun parseInt(string: String, radix: Number? = null): Number {
    var s = string.trim()
    var sign = 1L
    if (s.startsWith("-") || s.startsWith("+")) {
        if (s[0] == '-') sign = -1L
        s = s.substring(1)
    }
    var r = radix?.toInt() ?: 0
    // Only radix 0 or 16 strips a 0x prefix. For " -0x1F" the sign is -1, the radix becomes 16,
    // the digits are "1F", and the result is -31.
    if ((r == 0 || r == 16) && (s.startsWith("0x") || s.startsWith("0X"))) {
        s = s.substring(2)
        r = 16
    }
    if (r == 0) r = 10
    if (r < 2 || r > 36) return Double.NaN
    val digits = s.takeWhile { Character.digit(it, r) >= 0 }
    if (digits.isEmpty()) return Double.NaN
    val big = java.math.BigInteger(digits, r).multiply(java.math.BigInteger.valueOf(sign))
    // Digits accumulate in a BigInteger, so a value needing 64 or more bits comes back as a Double
    // rather than wrapping.
    return if (big.bitLength() < 64) integral(big.toLong()) else big.toDouble()
}
