/*
 * Checks UTS runtime helpers that follow JavaScript rules. These cover array and string slice and
 * splice with negative or out-of-range positions, split with a limit, and parseInt. They also
 * cover Number arithmetic that stays Int where the result fits, and JSON getters that answer null
 * when the stored value has another type.
 */
package io.dcloud.uts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RuntimeTest {
    @Test
    fun sliceAndSpliceCountNegativePositionsFromTheEnd() {
        val a = _uA("a", "b", "c", "d")
        // -1 counts from the end, so slice(0, -1) drops the last element. A start after the end
        // yields an empty array, and -10..10 is clamped to the whole array.
        assertEquals(listOf("a", "b", "c"), a.slice(0, -1))
        assertEquals(listOf("c", "d"), a.slice(-2))
        assertEquals(listOf<String>(), a.slice(3, 1))
        assertEquals(listOf("a", "b", "c", "d"), a.slice(-10, 10))
        // Indexes -1 and 4 are out of range and read as null rather than throwing.
        assertNull(a[a.length - 5])
        assertNull(a[4])
        // splice(-1, 5) removes from index 3 to the end and returns ["d"]. The next call replaces
        // "b" with "x" and "y" in place.
        assertEquals(listOf("d"), a.splice(-1, 5))
        assertEquals(listOf("b"), a.splice(1, 1, "x", "y"))
        assertEquals(listOf("a", "x", "y", "c"), a)
        assertEquals(listOf<String>(), a.splice(10, 1))
        assertEquals("a-x-y-c", a.join("-"))
        assertEquals("abc".slice(-2), "bc")
        assertEquals("abc".slice(1, -1), "b")
        // Reversed bounds are swapped, so (2, 0) acts as (0, 2).
        assertEquals("abc".substring(2, 0), "ab")
    }

    @Test
    fun splitKeepsTheFirstLimitParts() {
        // A limit of 2 keeps the first two parts and drops the rest, instead of leaving the
        // remainder joined in the last part.
        assertEquals(listOf("pages/a", "x=1"), "pages/a?x=1?y=2".split("?", 2))
        assertEquals(listOf("a", "b", "c"), "a/b/c".split("/"))
        // An empty string gives one empty part, and an empty separator splits into single
        // characters.
        assertEquals(listOf(""), "".split("/"))
        assertEquals(listOf("a", "b"), "ab".split(""))
    }

    @Test
    fun parseIntReadsTheLeadingInteger() {
        assertEquals(12, parseInt("12px"))
        assertEquals(-7, parseInt("  -7"))
        assertEquals(255, parseInt("0xff"))
        assertEquals(5, parseInt("101", 2))
        // A result beyond Int range is a Long, and a string with no leading digits gives NaN as a
        // Double.
        assertEquals(3_000_000_000L, parseInt("3000000000"))
        assertTrue((parseInt("px") as Double).isNaN())
    }

    @Test
    fun integralOperandsGiveIntWhereItFits() {
        val one: Number = 1L
        assertEquals(3, one + 2)
        assertEquals(-1, 0L - one)
        // Int.MAX_VALUE + (Int.MAX_VALUE + 2) = 4294967296, which does not fit in Int and comes
        // back as a Long.
        assertEquals(4_294_967_296L, (Int.MAX_VALUE as Number) + (Int.MAX_VALUE + 2L))
        assertEquals(1.5, one + 0.5)
        assertEquals(2, one.inc())
        assertEquals(0, one.dec())
        assertEquals("ts-1", "ts-" + (0 as Number + 1))
        assertTrue((2 as Number) > 1.5)
        // NaN compares false in both directions.
        assertTrue(!((Double.NaN as Number) > 1) && !((Double.NaN as Number) < 1))
        assertEquals("101", toString(5L, 2))
    }

    @Test
    fun jsonGettersAnswerNullForAnotherType() {
        // The nested _uO value and the plain map both read back through getJSON, and toMap keeps
        // insertion order.
        val o = _uO("s" to "x", "n" to 2, "b" to true, "o" to _uO("k" to 1), "m" to mapOf("k" to 2))
        assertEquals("x", o.getString("s"))
        assertNull(o.getString("n"))
        assertEquals(2, o.getNumber("n"))
        assertNull(o.getBoolean("s"))
        assertEquals(true, o.getBoolean("b"))
        assertEquals(1, o.getJSON("o")!!["k"])
        assertEquals(2, o.getJSON("m")!!["k"])
        assertNull(o.getJSON("s"))
        assertEquals(listOf("s", "n", "b", "o", "m"), o.toMap().keys.toList())
        // Built from an array of key and value pairs. delete returns true for a key that exists.
        val map = Map<String, Any?>(_uA(_uA("a", 1)))
        assertTrue(map.delete("a") && !map.has("a"))
    }
}
