/*
 * Exposes a set of math functions and constants over the general Number type, built on
 * java.lang.Math and kotlin.math. Most trigonometric and exponential functions return Float when
 * given a Float and Double otherwise. Rounding functions such as ceil, floor, round and trunc
 * return Int when the result fits in Int and Long when it does not. Each function is a stateless
 * @JvmStatic member, so calls can come in any order.
 */
package io.dcloud.uts

import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.random.Random

public object Math {
    val E: Number = java.lang.Math.E
    val PI: Number = java.lang.Math.PI
    val LN10: Number = kotlin.math.ln(10.0)
    val LN2: Number = kotlin.math.ln(2.0)
    val LOG10E: Number = 0.4342944819032518
    val LOG2E: Number = 1.4426950408889634
    val SQRT1_2: Number = 0.7071067811865476
    val SQRT2: Number = kotlin.math.sqrt(2.0)


    @JvmStatic
    public fun abs(x: Number): Number {
        // 按 x 的实际类型返回同类型的绝对值，Byte、Short 返回 Int，其余类型按 Double 计算
        return (when (x) {
            is Double -> java.lang.Math.abs(x)
            is Float -> java.lang.Math.abs(x)
            is Int -> java.lang.Math.abs(x)
            is Long -> java.lang.Math.abs(x)
            is Byte -> java.lang.Math.abs(x.toInt())
            is Short -> java.lang.Math.abs(x.toInt())
            else -> java.lang.Math.abs(x.toDouble())
        })
    }

    @JvmStatic
    public fun acos(x: Number): Number {
        // 根据 x 的实际类型来决定返回类型
        return when (x) {
            is Float -> java.lang.Math.acos(x.toDouble()).toFloat()
            else -> java.lang.Math.acos(x.toDouble())
        }
    }

    @JvmStatic
    public fun acosh(x: Number): Number {
        return when (x) {
            is Float -> kotlin.math.acosh(x)
            else -> kotlin.math.acosh(x.toDouble())
        }
    }

    @JvmStatic
    public fun asin(x: Number): Number {
        // 根据 x 的实际类型来决定返回类型
        return when (x) {
            is Float -> java.lang.Math.asin(x.toDouble()).toFloat()
            else -> java.lang.Math.asin(x.toDouble())
        }
    }

    @JvmStatic
    public fun asinh(x: Number): Number {
        return when (x) {
            is Float -> kotlin.math.asinh(x)
            else -> kotlin.math.asinh(x.toDouble())
        }
    }

    @JvmStatic
    public fun atan(x: Number): Number {
        // 根据 x 的实际类型来决定返回类型
        return when (x) {
            is Float -> java.lang.Math.atan(x.toDouble()).toFloat()
            else -> java.lang.Math.atan(x.toDouble())
        }
    }

    @JvmStatic
    public fun atanh(x: Number): Number {
        return when (x) {
            is Float -> kotlin.math.atanh(x)
            else -> kotlin.math.atanh(x.toDouble())
        }
    }

    @JvmStatic
    public fun atan2(y: Number, x: Number): Number {
        return java.lang.Math.atan2(y.toDouble(), x.toDouble())
    }

    @JvmStatic
    public fun cbrt(x: Number): Number {
        return java.lang.Math.cbrt(x.toDouble())
    }

    @JvmStatic
    public fun ceil(x: Number): Number {
        if (x == NaN) {
            return x;
        }
        // The Float branch only affects rounding precision, because v is then converted to Int or
        // Long below.
        val v: Number = when (x) {
            is Double -> java.lang.Math.ceil(x)
            is Float -> java.lang.Math.ceil(x.toDouble()).toFloat()
            else -> java.lang.Math.ceil(x.toDouble())
        }
        // 结果在 Int 范围内返回 Int，否则返回 Long
        return if (v > Int.MAX_VALUE || v < Int.MIN_VALUE)
            v.toLong()
        else {
            v.toInt()
        }
    }

    @JvmStatic
    public fun clz32(): Number {
        return 32
    }

    @JvmStatic
    public fun clz32(x: Number?): Number {
        if (x == null || x == UTSNumber.NaN || x == UTSNumber.POSITIVE_INFINITY || x == UTSNumber.NEGATIVE_INFINITY || x == UTSNumber.MAX_VALUE || x == UTSNumber.MIN_VALUE) {
            return 32;
        }
        // toInt drops any fraction, so 3.7 becomes 3. toUInt keeps the 32-bit pattern of negative
        // values, so -1 becomes 4294967295u.
        val y = x.toInt().toUInt()
        if (y == 0u) {
            return 32;
        }
        val binary = toString(y.toLong(), 2);
        // 32 减去二进制位数即为前导零的个数
        return 32 - binary.length;
    }

    @JvmStatic
    public fun cos(x: Number): Number {
        return when (x) {
            is Float -> java.lang.Math.cos(x.toDouble()).toFloat()
            else -> java.lang.Math.cos(x.toDouble())
        }
    }

    @JvmStatic
    public fun cosh(x: Number): Number {
        return when (x) {
            is Float -> java.lang.Math.cosh(x.toDouble()).toFloat()
            else -> java.lang.Math.cosh(x.toDouble())
        }
    }

    @JvmStatic
    public fun exp(x: Number): Number {
        return when (x) {
            is Float -> java.lang.Math.exp(x.toDouble()).toFloat()
            else -> java.lang.Math.exp(x.toDouble())
        }
    }

    @JvmStatic
    public fun expm1(x: Number): Number {
        return when (x) {
            is Float -> java.lang.Math.expm1(x.toDouble()).toFloat()
            else -> java.lang.Math.expm1(x.toDouble())
        }
    }

    @JvmStatic
    public fun floor(x: Number): Number {
        if (x == NaN) {
            return x;
        }
        val v: Number = when (x) {
            is Float  -> java.lang.Math.floor(x.toDouble()).toFloat()
            else  -> java.lang.Math.floor(x.toDouble())
        }
        // For example, floor(-1.5) gives -2.0, which fits in Int and returns -2.
        return if (v > Int.MAX_VALUE || v < Int.MIN_VALUE) {
            v.toLong()
        } else {
            v.toInt()
        }
    }

    @JvmStatic
    public fun fround(x: Number): Number {
        // Rounds to single precision and returns a Float, whatever the input type.
        return x.toFloat()
    }

    @JvmStatic
    public fun hypot(x: Number, y: Number): Number {
        return when {
            // The Float result is used only when both arguments are Float, and mixed inputs give
            // Double.
            x is Float && y is Float -> java.lang.Math.hypot(x.toDouble(), y.toDouble()).toFloat()
            else -> java.lang.Math.hypot(x.toDouble(), y.toDouble())
        }
    }

    @JvmStatic
    public fun log(x: Number): Number {
        return java.lang.Math.log(x.toDouble())
    }

    @JvmStatic
    public fun log10(x: Number): Number {
        return java.lang.Math.log10(x.toDouble())
    }

    @JvmStatic
    public fun log1p(x: Number): Number {
        return java.lang.Math.log1p(x.toDouble())
    }

    @JvmStatic
    public fun log2(x: Number): Number {
        return kotlin.math.log2(x.toDouble())
    }

    @JvmStatic
    public fun max(vararg values: Number): Number {
        // contains compares by equality, so one NaN element makes the whole result NaN before any
        // comparison runs.
        if (values.contains(UTSNumber.NaN)) {
            return UTSNumber.NaN
        }
        // With no arguments the result is negative infinity, so any real value passed later would
        // be larger.
        if (values.size == 0) {
            return UTSNumber.NEGATIVE_INFINITY
        }
        // The first element seeds the scan. The strict greater-than keeps the earliest of equal
        // values, and the winner keeps its own type: max(1, 2.5, 2) returns the Double 2.5.
        var maxNum = values[0]
        values.forEach { value ->
            if (value > maxNum) {
                maxNum = value
            }
        }
        return maxNum
    }

    @JvmStatic
    public fun min(vararg values: Number): Number {
        if (values.contains(UTSNumber.NaN)) {
            return UTSNumber.NaN
        }
        // With no arguments the result is positive infinity, mirroring max.
        if (values.size == 0) {
            return UTSNumber.POSITIVE_INFINITY
        }
        var minNum = values[0]
        values.forEach { value ->
            if (value < minNum) {
                minNum = value;
            }
        }
        return minNum
    }

    @JvmStatic
    public fun pow(x: Number, y: Number): Number {
        return java.lang.Math.pow(x.toDouble(), y.toDouble())
    }

    @JvmStatic
    public fun random(): Number {
        // Gives a Double in the half-open range from 0 inclusive to 1 exclusive.
        return Random.nextDouble()
    }

    @JvmStatic
    public fun round(x: Number): Number {
        // These special values are returned as they are, keeping their original type.
        if (x == UTSNumber.NaN || x == UTSNumber.POSITIVE_INFINITY || x == UTSNumber.NEGATIVE_INFINITY || x == UTSNumber.MAX_VALUE) {
            return x
        }
        val xDouble = x.toDouble()
        if (xDouble > Int.MAX_VALUE || xDouble < Int.MIN_VALUE) {
            return xDouble.roundToLong()
        }
        // roundToInt rounds ties toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        return xDouble.roundToInt()
    }

    @JvmStatic
    public fun sign(x: Number): Number {
        if (x < 0) {
            return -1
        }
        // Comparing as Double lets zero of any numeric type, including -0.0, return 0.
        if (x.toDouble() == 0.0) {
            return 0
        }
        return 1
    }

    @JvmStatic
    public fun sin(x: Number): Number {
        // From sin to tanh, the result is always a Double, even for Float input, unlike cos and
        // exp.
        return java.lang.Math.sin(x.toDouble())
    }

    @JvmStatic
    public fun sinh(x: Number): Number {
        return java.lang.Math.sinh(x.toDouble())
    }

    @JvmStatic
    public fun sqrt(x: Number): Number {
        return java.lang.Math.sqrt(x.toDouble())
    }

    @JvmStatic
    public fun tan(x: Number): Number {
        return java.lang.Math.tan(x.toDouble())
    }

    @JvmStatic
    public fun tanh(x: Number): Number {
        return java.lang.Math.tanh(x.toDouble())
    }

    @JvmStatic
    public fun trunc(x: Number): Number {
        val xDouble = x.toDouble()
        // Values beyond the Int range are truncated as Long, which saturates at the Long bounds
        // for huge or infinite inputs.
        if (xDouble > Int.MAX_VALUE || xDouble < Int.MIN_VALUE) {
            return xDouble.toLong()
        }
        // toInt on the original value truncates toward zero, so -3.7 gives -3.
        return x.toInt()
    }

}
