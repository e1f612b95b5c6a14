// Stand-in for the Vue runtime's shared helpers: hook names, hook calls and query strings.
package io.dcloud.uniapp.vue.shared

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.handleError
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import java.lang.reflect.InvocationTargetException
import java.net.URLDecoder
import java.net.URLEncoder

const val ON_LAUNCH = "onLaunch"
const val ON_SHOW = "onShow"
const val ON_HIDE = "onHide"
const val ON_EXIT = "onExit"
const val ON_ERROR = "onError"
const val ON_LOAD = "onLoad"
const val ON_READY = "onReady"
const val ON_UNLOAD = "onUnload"
const val ON_BACK_PRESS = "onBackPress"
const val ON_LAST_PAGE_BACK_PRESS = "onLastPageBackPress"

/** kotlin.jvm.functions.Function0 to Function22, by arity. */
private val functionTypes = (0..22).map { Class.forName("kotlin.jvm.functions.Function$it") }

/** Calls fn with as many of args as it takes (missing ones are null). */
fun callFunction(fn: Any, args: UTSArray<out Any?>): Any? {
    val arity = functionTypes.indexOfFirst { it.isInstance(fn) }
    if (arity < 0) throw IllegalArgumentException("not a function: $fn")
    val invoke = functionTypes[arity].getMethod("invoke", *Array(arity) { Any::class.java })
    try {
        return invoke.invoke(fn, *Array(arity) { args.getOrNull(it) })
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}

/** Calls the hooks registered under name in order; answers the last one's value. A hook's throw goes to handleError. */
fun invokeHook(instance: ComponentInternalInstance, name: String, arg: Any? = null): Any? {
    var result: Any? = null
    instance.hooks[name]?.slice()?.forEach {
        try {
            result = callFunction(it, _uA(arg))
        } catch (e: Throwable) {
            handleError(e, instance, name, true, true)
        }
    }
    return result
}

fun invokeArrayFns(fns: UTSArray<Any>, arg: Any?) {
    fns.slice().forEach { callFunction(it, _uA(arg)) }
}

/** "a=1&b=x%20y" to {a: "1", b: "x y"}. */
fun parseQuery(search: String): UTSJSONObject {
    val query = UTSJSONObject()
    for (part in search.removePrefix("?").split("&")) {
        if (part.isEmpty()) continue
        val i = part.indexOf('=')
        val key = if (i < 0) part else part.substring(0, i)
        query[URLDecoder.decode(key, "UTF-8")] = if (i < 0) "" else URLDecoder.decode(part.substring(i + 1), "UTF-8")
    }
    return query
}

/** The inverse of parseQuery; null values are left out. */
fun stringifyQuery(query: Map<String, Any?>): String =
    query.entries.filter { it.value != null }.joinToString("&") { encode(it.key) + "=" + encode(it.value.toString()) }

private fun encode(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
