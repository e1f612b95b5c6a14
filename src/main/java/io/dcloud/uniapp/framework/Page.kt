/*
 * The base class of every page component, plus side tables that link each UniPage back to its Page
 * and its load options. The tables are WeakHashMaps that hold the Page through a WeakReference, so
 * they keep neither the UniPage nor the Page alive. Once the Page is collected, vm reads null.
 * createPage fills $page, vm and options before any hook runs.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import java.lang.ref.WeakReference
import java.util.WeakHashMap

open class Page(instance: ComponentInternalInstance) : VueComponent(instance) {
    /**
     * Reading it before createPage assigns it throws.
     */
    lateinit var `$page`: UniPage
    var `$nativePage`: UniNativePage? = null
    var route: String = ""
    var openType: String? = null
    var navigationStartTime: Number = 0
    var `$dialogOptions`: Map<String, Any?>? = null
    val `$systemDialogPages`: UTSArray<UniDialogPage> = _uA()
    val `$fontFamilySet` = Set<String>()
    private val dialogPages: UTSArray<UniDialogPage> = _uA()

    fun getDialogPages(): UTSArray<UniDialogPage> = dialogPages

    /** Takes the page off every stack at once, with its dialog pages, and closes its native page. */
    open fun `$close`(options: Map<String, Any?>? = null) {
        closePage(this, options)
    }
}

private val pageVms = WeakHashMap<UniPage, WeakReference<Page>>()

private val pageOptions = WeakHashMap<UniPage, OnLoadOptions>()

var UniPage.vm: Page?
    get() = pageVms[this]?.get()
    set(value) {
        pageVms[this] = WeakReference(value)
    }

var UniPage.`$vm`: Page?
    get() = vm
    set(value) {
        vm = value
    }

var UniPage.options: OnLoadOptions
    get() = pageOptions[this] ?: OnLoadOptions()
    set(value) {
        pageOptions[this] = value
    }
