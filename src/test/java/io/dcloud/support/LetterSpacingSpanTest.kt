/*
 * Checks that LetterSpacingSpan turns a pixel spacing into ems by dividing it by the text size. A
 * NaN spacing must leave the paint's current letterSpacing unchanged.
 */
package io.dcloud.support

import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LetterSpacingSpanTest {
    @Test
    fun pxSpacingBecomesEmsAndNaNLeavesThePaint() {
        val paint = TextPaint().apply { textSize = 16f }
        LetterSpacingSpan(4f).updateDrawState(paint)
        // 4 px at text size 16 gives 4 / 16 = 0.25 em.
        assertEquals(0.25f, paint.letterSpacing, 0f)
        paint.textSize = 20f
        LetterSpacingSpan(5f).updateMeasureState(paint)
        // The measure path divides too: 5 px at size 20 is again 0.25.
        assertEquals(0.25f, paint.letterSpacing, 0f)
        LetterSpacingSpan(Float.NaN).updateDrawState(paint)
        LetterSpacingSpan(Float.NaN).updateMeasureState(paint)
        // Both NaN spans keep the earlier 0.25.
        assertEquals(0.25f, paint.letterSpacing, 0f)
    }
}
