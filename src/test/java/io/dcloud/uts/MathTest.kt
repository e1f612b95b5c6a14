/*
 * Checks that Math gives JavaScript results in Kotlin number types. floor, ceil and round return
 * Int, or Long beyond Int range, and round takes halves upward, so -2.5 gives -2. NaN comes back
 * as a Double, and max and min with no arguments give -Infinity and +Infinity.
 */
package io.dcloud.uts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MathTest {
    @Test
    fun jsResultsAndResultTypes() {
        assertEquals(3, Math.floor(3.7))
        assertEquals(-3, Math.floor(-2.3))
        assertEquals(4, Math.ceil(3.2))
        assertEquals(3, Math.round(2.5))
        assertEquals(-2, Math.round(-2.5))
        // 5000000000 is beyond Int range, so the result is a Long.
        assertEquals(5_000_000_000L, Math.floor(5_000_000_000.5))
        assertEquals(31, Math.clz32(1))
        assertEquals(1, Math.min(Math.max(0, 1), 3))
        assertEquals(2.5f, Math.abs(-2.5f))
        assertEquals(-2.0, Math.cbrt(-8))
        assertEquals(4.0, Math.cbrt(64))
        assertTrue((Math.floor(Double.NaN) as Double).isNaN())
        assertTrue((Math.max(1, Double.NaN) as Double).isNaN())
    }

    @Test
    fun maxAndMinOfNoArgumentAreInfinities() {
        assertEquals(Double.NEGATIVE_INFINITY, Math.max())
        assertEquals(Double.POSITIVE_INFINITY, Math.min())
    }
}
