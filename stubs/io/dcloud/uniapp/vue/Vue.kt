// Stand-in for the Vue runtime: component instances with their lifecycle hooks, the app and its
// context, and render (the stand-in's vnode is the element tree itself).
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.framework.UniApp
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uts.UTSArray
import java.util.Collections
import java.util.WeakHashMap

private val instances: MutableSet<ComponentInternalInstance> = Collections.newSetFromMap(WeakHashMap())

/** A component's runtime record: its hooks by name and the app context it belongs to. */
class ComponentInternalInstance {
    val hooks = HashMap<String, UTSArray<Any>>()
    private var appContext = AppContext()

    init {
        instances.add(this)
    }

    fun setAppContext(context: AppContext) {
        appContext = context
    }

    fun getAppContext(): AppContext = appContext
}

class AppContext {
    val config = Config()

    class Config {
        var errorHandler: ((err: Any?, instance: VueComponent?, info: String?) -> Unit)? = null
    }
}

open class VueComponent(val `$`: ComponentInternalInstance) {
    var `$el`: UniElement? = null

    /** The component's element tree, or null when it shows nothing. */
    open fun `$render`(): Any? = null
}

open class VueAppComponent(instance: ComponentInternalInstance) : VueComponent(instance) {
    open fun mount(app: UniNativeApp, vueApp: VueApp, uniApp: UniApp) {
    }
}

class ComponentOptions(val styles: Any? = null)

/** A component type: its options and how to create one. */
class CreateVueComponent(val options: ComponentOptions = ComponentOptions(), val create: (ComponentInternalInstance) -> VueComponent)

class VueApp(private val type: CreateVueComponent) {
    private val context = AppContext()

    fun getContext(): AppContext = context

    fun getType(): CreateVueComponent = type

    /** Creates the root component and mounts it on the native app. */
    fun mount(app: UniNativeApp, uniApp: UniApp): VueAppComponent {
        val root = type.create(ComponentInternalInstance()) as VueAppComponent
        root.mount(app, this, uniApp)
        return root
    }
}

/** Registers a lifecycle hook (onLaunch, onShow, onLoad, ...) on a component instance. */
fun injectHook(type: String, hook: Function<*>, target: ComponentInternalInstance) {
    target.hooks.getOrPut(type) { UTSArray() }.add(hook)
}

/** Mounts the vnode into the container, or empties the container when vnode is null. */
fun render(document: Any?, vnode: Any?, container: UniElement) {
    if (vnode == null) {
        container.childNodes.toList().forEach { container.removeChild(it) }
    } else {
        container.appendChild(vnode as UniElement)
    }
}

const val ERROR_CODES_NATIVE_APP = "native app error"

/** Hands the error to the app's errorHandler; without one it is printed. */
fun handleError(err: Any?, instance: ComponentInternalInstance?, type: Any, throwInDev: Boolean, logError: Boolean) {
    val handler = instance?.getAppContext()?.config?.errorHandler
    if (handler != null) {
        handler(err, null, type.toString())
    } else if (logError) {
        System.err.println("$type: $err")
    }
}

/** Drops the hooks of every component instance. */
fun clearVueRuntimeCore() {
    instances.forEach { it.hooks.clear() }
    instances.clear()
}

fun <T> UTSArray<T>.toTypedArray(): Array<out Any?> = toArray()
