/*
 * Applies a letter spacing given in pixels by dividing it by the paint's text size, the em value
 * that TextPaint expects, when both drawing and measuring. NaN leaves the paint unchanged, and 4
 * px on 16 px text gives 0.25.
 */
package io.dcloud.support

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class LetterSpacingSpan(
    /**
     * 以px作为单位
     */
    var letterSpacing: Float
) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint?) {
        if (letterSpacing.isNaN()) {
            return
        }
        paint!!.letterSpacing = letterSpacing / paint.textSize
    }

    override fun updateMeasureState(paint: TextPaint) {
        if (letterSpacing.isNaN()) {
            return
        }
        paint.letterSpacing = letterSpacing / paint.textSize
    }
}
