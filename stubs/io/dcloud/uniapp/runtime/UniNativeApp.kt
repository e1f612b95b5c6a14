// Stand-in for the native renderer's app: the events its owner fires (show, hide, exit, errors,
// keys), the page manager whose view shows the app, the start time, app-wide fonts and the DOM
// thread (the main thread) that the script runtime's DOM tasks run on.
package io.dcloud.uniapp.runtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import io.dcloud.uniapp.appframe.IUniNativeApp
import io.dcloud.uniapp.appframe.NativeLoadFontFaceFail
import io.dcloud.uniapp.appframe.NativeLoadFontFaceOptions
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uts.utslib.UTSPlatform
import java.io.File

class UniAppErrorEvent(val error: Any?)

class UniNativeApp(val context: Context) : IUniNativeApp {
    private val listeners = HashMap<String, MutableList<(Any?) -> Unit>>()
    private val keyListeners = HashMap<String, MutableList<(KeyEvent) -> Boolean>>()
    override val pageManager = UniPageManager(context)

    init {
        UTSPlatform.platformAdapter = UTSPlatform.PlatformAdapter { Handler(Looper.getMainLooper()).post(it) }
    }

    /** The app's view: the top page (navigation bar and body) over the tab bar. */
    val view: View get() = pageManager.view

    /** Family to source of the fonts loaded for the whole app. */
    val fonts = LinkedHashMap<String, String>()

    /** The app events the framework has reported (onLaunch, ...). */
    val events = ArrayList<String>()

    /** Milliseconds from the app's start (AppTimeTrace.apkStartTime) to its first page on screen. */
    val appStartDuration: Number get() = if (pageManager.firstShownAt == 0L) 0 else pageManager.firstShownAt - AppTimeTrace.apkStartTime

    @Suppress("UNCHECKED_CAST")
    fun <T> addEventListener(type: String, callback: (T) -> Unit) {
        listeners.getOrPut(type) { ArrayList() }.add(callback as (Any?) -> Unit)
    }

    fun addKeyEventListener(type: String, callback: (event: KeyEvent) -> Boolean) {
        keyListeners.getOrPut(type) { ArrayList() }.add(callback)
    }

    fun onEvent(type: String) {
        events.add(type)
    }

    /** Fires an app event (onShow, onHide, onExit, onError with a UniAppErrorEvent) to its listeners. */
    fun dispatchEvent(type: String, event: Any = Unit) {
        listeners[type]?.toList()?.forEach { it(event) }
    }

    /** Fires a key event; answers whether a listener handled it. */
    fun dispatchKeyEvent(type: String, event: KeyEvent): Boolean {
        var handled = false
        keyListeners[type]?.toList()?.forEach { if (it(event)) handled = true }
        return handled
    }

    fun loadFontFace(options: NativeLoadFontFaceOptions): Any = loadFont(context, fonts, options)
}

/** Records the family when its source is a file or an asset, then calls success; else fail. */
internal fun loadFont(context: Context, fonts: MutableMap<String, String>, options: NativeLoadFontFaceOptions): Boolean {
    // The source is taken only as a plain file path or an asset name. uni.loadFontFace also
    // accepts network sources and a url("...") wrapper, but these fail here with code 99.
    val found = File(options.source).isFile || runCatching { context.assets.open(options.source).close() }.isSuccess
    if (found) {
        fonts[options.family] = options.source
        options.success?.invoke()
    } else {
        options.fail?.invoke(NativeLoadFontFaceFail("loadFontFace:fail, font not found: " + options.source, 99))
    }
    return found
}
