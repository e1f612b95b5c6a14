// Stand-in for the native renderer's element tree: tag, attributes, children, selectors, a block
// layout (heights from the "height" attribute, scroll-view offset by its scrollTop) and the Android
// view that shows the element.
package io.dcloud.uniapp.runtime

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import io.dcloud.uts.UTSArray

open class UniElement(tagName: String, attributes: Map<String, Any?> = emptyMap()) {
    val tagName: String = tagName.uppercase()
    val attributes = LinkedHashMap<String, Any?>(attributes)
    val childNodes = ArrayList<UniElement>()
    var parentNode: UniElement? = null
    var view: View? = null

    init {
        if (this.tagName == "SCROLL-VIEW") this.attributes.putIfAbsent("scrollTop", 0)
    }

    val id: String get() = attributes["id"] as? String ?: ""

    fun appendChild(child: UniElement): UniElement {
        child.parentNode?.removeChild(child)
        child.parentNode = this
        childNodes.add(child)
        return child
    }

    fun removeChild(child: UniElement): UniElement {
        childNodes.remove(child)
        child.parentNode = null
        return child
    }

    fun getAnyAttribute(key: String): Any? = attributes[key]

    fun setAnyAttribute(key: String, value: Any?) {
        attributes[key] = value
        if (key == "scrollTop") (view as? ScrollView)?.scrollTo(0, (value as Number).toInt())
    }

    /** "#id", ".class" or a tag name. */
    fun matches(selector: String): Boolean = when {
        selector.startsWith("#") -> id == selector.substring(1)
        selector.startsWith(".") -> (attributes["class"] as? String)?.split(" ")?.contains(selector.substring(1)) == true
        else -> tagName == selector.uppercase()
    }

    fun querySelector(selector: String): UniElement? = querySelectorAll(selector).firstOrNull()

    fun querySelectorAll(selector: String): UTSArray<UniElement> {
        val found = UTSArray<UniElement>()
        for (child in childNodes) {
            if (child.matches(selector)) found.add(child)
            found.addAll(child.querySelectorAll(selector))
        }
        return found
    }

    /**
     * Heights come from a numeric "height" attribute, else the sum of the children's heights.
     * Widths come from a numeric "width" attribute, else the parent's width, else 0. The native
     * renderer measures its laid-out views instead.
     */
    val offsetHeight: Double get() = (attributes["height"] as? Number)?.toDouble() ?: childNodes.sumOf { it.offsetHeight }

    val offsetWidth: Double get() = (attributes["width"] as? Number)?.toDouble() ?: parentNode?.offsetWidth ?: 0.0

    fun getBoundingClientRect(): DOMRect {
        val parent = parentNode ?: return DOMRect(0.0, 0.0, offsetWidth, offsetHeight)
        var top = parent.getBoundingClientRect().top.toDouble() - ((parent.attributes["scrollTop"] as? Number)?.toDouble() ?: 0.0)
        for (sibling in parent.childNodes) {
            if (sibling === this) break
            top += sibling.offsetHeight
        }
        return DOMRect(parent.getBoundingClientRect().left, top, offsetWidth, offsetHeight)
    }

    /** Builds the Android view of this element and its children. */
    fun createView(context: Context): View {
        val v: View = when (tagName) {
            "TEXT" -> TextView(context).apply { text = attributes["value"]?.toString() ?: "" }
            "SCROLL-VIEW" -> ScrollView(context).apply { addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }) }
            else -> LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        }
        val group = if (v is ScrollView) v.getChildAt(0) as ViewGroup else v as? ViewGroup
        childNodes.forEach { group?.addView(it.createView(context)) }
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (attributes["height"] as? Number)?.toInt() ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        view = v
        return v
    }
}

class DOMRect(val x: Number, val y: Number, val width: Number, val height: Number) {
    val left: Number get() = x
    val top: Number get() = y
    val right: Number get() = x.toDouble() + width.toDouble()
    val bottom: Number get() = y.toDouble() + height.toDouble()
}
