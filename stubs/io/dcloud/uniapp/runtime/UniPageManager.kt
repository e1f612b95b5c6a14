// Stand-in for the native renderer's pages: each native page is a plain Android view (navigation
// bar with title and colours over the body that shows its elements); the page manager stacks them
// over the tab bar (items, badges, red dots).
package io.dcloud.uniapp.runtime

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.IUniNativePageManager
import io.dcloud.uniapp.appframe.IUniTabsNode
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uts.UTSJSONObject

internal fun color(value: Any?): Int? = (value as? String)?.let { runCatching { Color.parseColor(it) }.getOrNull() }

class UniNativePage(context: Context, val pageId: String, style: Map<String, Any?>, val isDialog: Boolean, override val pageUrl: String, private val manager: UniPageManager) : IUniNativePage {
    val document = UniElement("#document")
    val style = LinkedHashMap<String, Any?>(style)
    val fonts = LinkedHashMap<String, String>()
    var refreshing = false
        private set
    private val navigationBar = TextView(context).apply { gravity = Gravity.CENTER }
    private val body = FrameLayout(context)
    val view = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(navigationBar, MATCH_PARENT, (44 * context.resources.displayMetrics.density).toInt())
        addView(body, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        setBackgroundColor(if (isDialog) 0x66000000 else Color.WHITE)
    }

    init {
        applyStyle()
    }

    /** The tab bar, while this page is one of its pages. */
    override val tabsNode: UniTabsElement?
        get() = manager.tabBar?.takeIf { it.hasPage(this) }

    fun updateStyle(style: Map<String, Any?>) {
        this.style.putAll(style)
        applyStyle()
    }

    private fun applyStyle() {
        navigationBar.visibility = if (isDialog || style["navigationStyle"] == "custom") View.GONE else View.VISIBLE
        navigationBar.text = style["navigationBarTitleText"]?.toString() ?: ""
        navigationBar.setTextColor(if (style["navigationBarTextStyle"] == "white") Color.WHITE else Color.BLACK)
        navigationBar.setBackgroundColor(color(style["navigationBarBackgroundColor"]) ?: Color.parseColor("#F8F8F8"))
    }

    /**
     * This stub only sets the flag, so no refresh indicator appears and no page hook fires. The
     * renderer shows the pull-down refresh animation.
     */
    fun startPullDownRefresh() {
        refreshing = true
    }

    fun stopPullDownRefresh() {
        refreshing = false
    }

    fun loadFontFace(options: NativeLoadFontFaceOptions): Any = loadFont(view.context, fonts, options)

    /** Shows the document's elements in the body, once. */
    fun renderBody() {
        if (body.childCount == 0) document.childNodes.forEach { body.addView(it.createView(view.context)) }
    }
}

class UniPageManager(val context: Context) : IUniNativePageManager {
    /** The pages on screen, the top one last. */
    val pages = ArrayList<UniNativePage>()
    var tabBar: UniTabsElement? = null
        private set
    internal var firstShownAt = 0L
    private val container = FrameLayout(context)
    val view = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(container, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
    }

    fun createPage(pageId: String, style: Map<String, Any?>, isDialog: Boolean, url: String): UniNativePage =
        UniNativePage(context, pageId, style, isDialog, url, this)

    override fun getTopPage(includeDialogPage: Boolean): UniNativePage? = pages.lastOrNull { includeDialogPage || !it.isDialog }

    override fun findPageById(id: String): UniNativePage? = pages.find { it.pageId == id }

    /** Puts the page on top. */
    fun showPage(page: UniNativePage) {
        if (firstShownAt == 0L) firstShownAt = AppTimeTrace.getTimeMillis()
        pages.remove(page)
        pages.add(page)
        container.removeView(page.view)
        container.addView(page.view, MATCH_PARENT, MATCH_PARENT)
        page.renderBody()
        tabBar?.update()
    }

    fun closePage(page: UniNativePage, options: Map<String, Any?>?) {
        pages.remove(page)
        container.removeView(page.view)
        tabBar?.update()
    }

    /** The tab bar of the config's "list" items and colours; shown while one of its pages is on top. */
    fun createTabBar(config: UTSJSONObject): UniTabsElement {
        tabBar?.let { view.removeView(it.bar) }
        val tabs = UniTabsElement(this, config)
        tabBar = tabs
        view.addView(tabs.bar, MATCH_PARENT, WRAP_CONTENT)
        return tabs
    }
}

class UniTabsElement(private val manager: UniPageManager, config: UTSJSONObject) : UniElement("tabs"), IUniTabsNode {
    val items = ArrayList<MutableMap<String, Any?>>()
    val style = LinkedHashMap<String, Any?>()
    var selectedIndex = 0
        private set
    var hidden = false
        private set
    private val tabPages = HashMap<Int, UniNativePage>()
    var onTabItemTap: ((index: Int) -> Unit)? = null
    var onMidButtonTap: (() -> Unit)? = null
    val bar = LinearLayout(manager.context)

    init {
        view = bar
        (config["list"] as? List<*>)?.forEach { items.add(LinkedHashMap((it as UTSJSONObject).toMap())) }
        config.toMap().forEach { (key, value) -> if (key != "list") style[key] = value }
        update()
    }

    private fun item(options: Map<String, Any?>) = items.getOrNull((options["index"] as Number).toInt())

    fun setTabBarBadge(options: Map<String, Any?>) {
        item(options)?.set("badge", options["text"])
        update()
    }

    fun removeTabBarBadge(options: Map<String, Any?>) {
        item(options)?.remove("badge")
        update()
    }

    fun setTabBarItem(options: Map<String, Any?>) {
        item(options)?.let { item -> options.forEach { (key, value) -> if (key != "index" && value != null) item[key] = value } }
        update()
    }

    fun setTabBarStyle(options: Map<String, Any?>) {
        options.forEach { (key, value) -> if (value != null) style[key] = value }
        update()
    }

    /**
     * The options, such as animation, are ignored here, so the bar hides at once. uni.hideTabBar
     * takes an animation option.
     */
    fun hideTabBar(options: Map<String, Any?>) {
        hidden = true
        update()
    }

    fun showTabBar(options: Map<String, Any?>) {
        hidden = false
        update()
    }

    fun showTabBarRedDot(options: Map<String, Any?>) {
        item(options)?.set("redDot", true)
        update()
    }

    fun hideTabBarRedDot(options: Map<String, Any?>) {
        item(options)?.remove("redDot")
        update()
    }

    /** The id of the selected item's page. */
    override val currentItemId: String?
        get() = tabPages[selectedIndex]?.pageId

    fun hasPage(page: UniNativePage) = tabPages.containsValue(page)

    /** Selects the item whose page is now shown. */
    fun switchSelect(index: Int, page: UniNativePage) {
        selectedIndex = index
        tabPages[index] = page
        update()
    }

    /** A tap on the mid button. */
    fun dispatchMidButtonTap() {
        onMidButtonTap?.invoke()
    }

    fun update() {
        bar.removeAllViews()
        bar.setBackgroundColor(color(style["backgroundColor"]) ?: Color.WHITE)
        val context = manager.context
        items.forEachIndexed { index, item ->
            if (index == items.size / 2 && style["midButton"] != null) {
                bar.addView(TextView(context).apply { text = "+"; gravity = Gravity.CENTER; setOnClickListener { dispatchMidButtonTap() } },
                    LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            }
            if (item["visible"] == false) return@forEachIndexed
            val label = TextView(context).apply {
                gravity = Gravity.CENTER
                text = (item["text"] ?: "").toString() + (item["badge"]?.let { " ($it)" } ?: "") + (if (item["redDot"] == true) " •" else "")
                setTextColor(color(style[if (index == selectedIndex) "selectedColor" else "color"]) ?: Color.GRAY)
                setOnClickListener { onTabItemTap?.invoke(index) }
            }
            bar.addView(label, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        }
        val top = manager.pages.lastOrNull { !it.isDialog }
        bar.visibility = if (!hidden && top != null && hasPage(top)) View.VISIBLE else View.GONE
    }
}
