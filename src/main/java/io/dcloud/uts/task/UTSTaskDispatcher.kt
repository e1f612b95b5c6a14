/*
 * Runs an action either inline or posted to the host looper's thread; every Throwable is caught,
 * printed and passed to the error adapter instead of propagating.
 */
package io.dcloud.uts.task

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.baselib.UniPlatform

open class UTSTaskDispatcher(var hostLooper: Looper? = null){
    open fun async(action: (param: Any?) -> Unit, param: Any? = null) {
        // Without a host looper the action runs synchronously on the calling thread
        if (hostLooper == null) {
            try{
                action(param)
            } catch (e: Throwable){
                e.printStackTrace()
                UniPlatform.errorAdapter?.onUTSError(e)
            }

        } else {
            // Each call builds a new Handler; the action runs later, after async has returned.
            Handler(hostLooper!!).post {
                try{
                    action(param)
                } catch (e: Throwable){
                    e.printStackTrace()
                    UniPlatform.errorAdapter?.onUTSError(e)
                }
            }
        }
    }
}
