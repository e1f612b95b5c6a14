/*
 * Builds a small test app whose app hooks and page hooks all append to the shared events array, so
 * tests can compare lifecycle order as plain strings. createApp empties and refills the global
 * route table with four pages, two of them tab pages. It also sets the entry page and a two-item
 * tab bar in the global config, then wraps GenApp as the root component. Pages render their trees
 * through el.
 */
package uni.UNIEXAMPLE

import io.dcloud.uniapp.framework.BaseApp
import io.dcloud.uniapp.framework.OnBackPressOptions
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.UniPageMeta
import io.dcloud.uniapp.framework.UniPageRoute
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.framework.__uniRoutes
import io.dcloud.uniapp.framework.extapi.OnLaunchOptions
import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.framework.options
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.injectHook
import io.dcloud.uniapp.vue.shared.ON_BACK_PRESS
import io.dcloud.uniapp.vue.shared.ON_ERROR
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_LAST_PAGE_BACK_PRESS
import io.dcloud.uniapp.vue.shared.ON_LAUNCH
import io.dcloud.uniapp.vue.shared.ON_LOAD
import io.dcloud.uniapp.vue.shared.ON_READY
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uniapp.vue.shared.ON_UNLOAD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uO

/** What the app's and the pages' hooks saw, in order: "app onLaunch pages/index/index", "index onShow", ... */
val events = UTSArray<String>()

/**
 * For hide, exit and last-page back press, the logged text is "app " followed by the hook
 * constant's own value.
 */
class GenApp(instance: ComponentInternalInstance) : BaseApp(instance) {
    init {
        injectHook(ON_LAUNCH, fun(options: OnLaunchOptions) { events.push("app onLaunch " + options.path) }, instance)
        injectHook(ON_SHOW, fun(options: OnShowOptions) { events.push("app onShow " + options.path) }, instance)
        for (hook in listOf(ON_HIDE, ON_EXIT, ON_LAST_PAGE_BACK_PRESS)) {
            injectHook(hook, fun() { events.push("app $hook") }, instance)
        }
        // Assumes the error passed is a Throwable and logs only its message, so
        // IllegalStateException("boom") becomes "app onError boom".
        injectHook(ON_ERROR, fun(err: Any?) { events.push("app onError " + (err as Throwable).message) }, instance)
    }
}

/**
 * Appends the children in argument order, so the tree keeps the order written at the call site.
 */
fun el(tag: String, attributes: kotlin.collections.Map<String, Any?>, vararg children: UniElement): UniElement {
    val element = UniElement(tag, attributes)
    children.forEach { element.appendChild(it) }
    return element
}

/** A page that logs its hooks as "<name> <hook>"; its onBackPress keeps it when its query has keep=1, its onLoad throws with fail=1. */
open class ExamplePage(instance: ComponentInternalInstance, name: String, private val text: String) : Page(instance) {
    init {
        for (hook in listOf(ON_LOAD, ON_SHOW, ON_HIDE, ON_READY, ON_UNLOAD)) {
            injectHook(hook, fun() { events.push("$name $hook") }, instance)
        }
        // This second ON_LOAD hook acts only when the query has fail=1: it then throws
        // IllegalStateException("<name> failed"), for example "detail failed" on the detail page.
        injectHook(ON_LOAD, fun(options: OnLoadOptions) { if (options.getString("fail") == "1") throw IllegalStateException("$name failed") }, instance)
        // Reads keep from the page's own options, not from the hook argument; any other value, or
        // no keep at all, answers false.
        injectHook(ON_BACK_PRESS, fun(_: OnBackPressOptions): Boolean = `$page`.options.getString("keep") == "1", instance)
    }

    override fun `$render`(): Any? = el("view", mapOf(), el("text", mapOf("value" to text, "height" to 40)))
}

/** The first tab: a scroll-view with the element "#target" 300 below its top. */
class IndexPage(instance: ComponentInternalInstance) : ExamplePage(instance, "index", "Home") {
    /**
     * The children stack to 300 + 200 + 500 = 1000 inside a scroll-view 600 high, which leaves 400
     * to scroll. #target spans 300 to 500.
     */
    override fun `$render`(): Any? = el("scroll-view", mapOf("height" to 600),
        el("text", mapOf("value" to "Home", "height" to 300)),
        el("view", mapOf("id" to "target", "class" to "item", "height" to 200), el("text", mapOf("value" to "Target"))),
        el("view", mapOf("class" to "item", "height" to 500)))
}

/** Fills __uniRoutes and __uniConfig (entry page, tab bar of two tabs) and answers the app to mount. */
fun createApp(): VueApp {
    // Cleared first, so calling createApp again (both UniAppConfig classes call it) does not push
    // the four routes a second time.
    __uniRoutes.clear()
    val pages = listOf<Triple<String, String, (ComponentInternalInstance) -> Page>>(
        Triple("pages/index/index", "Home") { IndexPage(it) },
        Triple("pages/detail/detail", "Detail") { ExamplePage(it, "detail", "Detail") },
        Triple("pages/tab2/tab2", "Mine") { ExamplePage(it, "tab2", "Mine") },
        Triple("pages/dialog/dialog", "") { ExamplePage(it, "dialog", "Dialog") })
    for ((path, title, create) in pages) {
        // The meta flag is true only for index and tab2, the two pages listed in the tab bar
        // below. Each route's title becomes its navigationBarTitleText.
        __uniRoutes.push(UniPageRoute(path, CreateVueComponent(create = create), UniPageMeta(path.contains("tab2") || path.contains("index")),
            Map(_uA(_uA("navigationBarTitleText", title)))))
    }
    __uniConfig.entryPagePath = "/pages/index/index"
    __uniConfig.realEntryPagePath = ""
    // The tab order is index, then tab2. Tab paths carry no leading slash, unlike entryPagePath.
    __uniConfig.tabBar = _uO("color" to "#7A7E83", "selectedColor" to "#007AFF", "backgroundColor" to "#F8F8F8", "borderStyle" to "black",
        "list" to _uA(_uO("pagePath" to "pages/index/index", "text" to "Home"), _uO("pagePath" to "pages/tab2/tab2", "text" to "Mine")))
    return VueApp(CreateVueComponent { GenApp(it) })
}
