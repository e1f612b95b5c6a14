/*
 * Wraps API handlers in the call pipeline. defineAsyncApi checks the protocols, tells the
 * interceptors registered under the API's name and runs the handler. It then sends the handler's
 * resolve or reject to the interceptors, and after them to the options' own success, fail and
 * complete callbacks. defineOnApi keeps callbacks per event name for invokeOnApi, and clearExtApi
 * empties both registries.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.AsyncApiResult
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject
import io.dcloud.uts._uA

open class AsyncApiSuccessResult : UTSObject(), AsyncApiResult

/** The handler's way out: resolve calls success then complete, reject calls fail then complete. */
class ApiExecutor(val resolve: (res: Any?) -> Unit, val reject: (err: UniError) -> Unit)

/** Checks an API's options before its handler runs; an error rejects the call. */
class ApiProtocol<T>(val check: (options: T) -> UniError?)

/** Sees each call of the API it is registered for: its options, then its result. */
open class Interceptor(
    var invoke: ((options: Any?) -> Unit)? = null,
    var success: ((res: Any?) -> Unit)? = null,
    var fail: ((err: Any?) -> Unit)? = null,
    var complete: ((res: Any?) -> Unit)? = null,
) : UTSObject()

/**
 * Keyed by API name; each call takes its own copy of the list.
 */
val extApiInterceptors: Map<String, UTSArray<Interceptor>> = Map()

private val onApiCallbacks: Map<String, UTSArray<Function<*>>> = Map()

fun clearExtApi() {
    extApiInterceptors.clear()
    onApiCallbacks.clear()
}

/** Calls the options' own callback (success, fail or complete) when it has one. */
private fun callOptionsCallback(options: Any?, name: String, value: Any) {
    // Finds a public getter with no arguments by its JVM name (such as getSuccess) through
    // reflection, so any options class with such a property works. When the options, the getter or
    // the callback is null, nothing is called.
    val getter = options?.javaClass?.methods?.find { it.name == name && it.parameterCount == 0 } ?: return
    val callback = getter.invoke(options) ?: return
    callFunction(callback, _uA(value))
}

fun <T, R> defineAsyncApi(name: String, fn: (options: T, res: ApiExecutor) -> Unit, protocols: UTSArray<ApiProtocol<T>>? = null): (options: T) -> Unit {
    return { options: T ->
        val interceptors = extApiInterceptors[name]?.slice() ?: _uA()
        val res = ApiExecutor({ value ->
            val result = value ?: AsyncApiSuccessResult()
            interceptors.forEach { it.success?.invoke(result); it.complete?.invoke(result) }
            callOptionsCallback(options, "getSuccess", result)
            callOptionsCallback(options, "getComplete", result)
        }, { err ->
            interceptors.forEach { it.fail?.invoke(err); it.complete?.invoke(err) }
            callOptionsCallback(options, "getFail", err)
            callOptionsCallback(options, "getComplete", err)
        })
        // The first protocol that returns an error wins. The later protocols are not checked, and
        // neither the interceptors' invoke nor fn runs.
        val error = protocols?.firstNotNullOfOrNull { it.check(options) }
        if (error != null) {
            res.reject(error)
        } else {
            interceptors.forEach { it.invoke?.invoke(options) }
            fn(options, res)
        }
    }
}

fun <F : Function<*>> defineSyncApi(name: String, fn: F): F = fn

/** The API takes a callback: fn runs, and the callback is kept for the event name. */
@Suppress("UNCHECKED_CAST")
fun <F> defineOnApi(name: String, fn: F): F = { callback: Function<*> ->
    (fn as? Function0<*>)?.invoke()
    onApiCallbacks.getOrPut(name) { _uA() }.push(callback)
} as F

/** Calls the callbacks an on-API has kept for name. */
fun invokeOnApi(name: String, vararg args: Any?) {
    onApiCallbacks[name]?.slice()?.forEach { callFunction(it, _uA(*args)) }
}
