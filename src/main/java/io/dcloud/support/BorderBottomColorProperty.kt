/*
 * Exposes a view's bottom border color as an animatable Property. get reads it from the drawable
 * that ViewUtils.getBorderDrawable returns, or 0 when there is none. set writes it to a
 * BorderDrawable background, or to the first BorderDrawable layer of a LayerDrawable background,
 * and ignores any other background.
 */
package io.dcloud.support

import android.graphics.drawable.LayerDrawable
import android.util.Property
import android.view.View
import io.dcloud.uniapp.dom.flexbox.FlexEdge
import io.dcloud.uniapp.util.ViewUtils

class BorderBottomColorProperty : Property<View, Int>(Int::class.java, "borderBottomColor") {
    override fun get(view: View): Int {
        return ViewUtils.getBorderDrawable(view)?.getColor(FlexEdge.BOTTOM) ?: 0
    }

    override fun set(view: View, value: Int) {
        val background = view.background
        if (background is LayerDrawable) {
            val layerCount = background.numberOfLayers
            for (i in 0 until layerCount) {
                val drawable = background.getDrawable(i)
                if (drawable is BorderDrawable) {
                    drawable.setColor(FlexEdge.BOTTOM, value)
                    // Invalidate the LayerDrawable to ensure the view redraws.
                    background.invalidateSelf()
                    // Only the first BorderDrawable layer is changed; any later ones keep their
                    // color.
                    return
                }
            }
        } else if (background is BorderDrawable) {
            background.setColor(FlexEdge.BOTTOM, value)
        }
    }
}
