/*
 * Checks that FlexUnit.fromInt inverts intValue for every constant, and that the unknown code 6
 * throws IllegalArgumentException with a fixed message.
 */
package io.dcloud.uniapp.dom.flexbox

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class FlexUnitTest {
    @Test
    fun fromIntInvertsIntValueAndRejectsUnknownCodes() {
        FlexUnit.values().forEach { assertEquals(it, FlexUnit.fromInt(it.intValue())) }
        assertEquals("Unknown enum value: 6", assertThrows(IllegalArgumentException::class.java) { FlexUnit.fromInt(6) }.message)
    }
}
