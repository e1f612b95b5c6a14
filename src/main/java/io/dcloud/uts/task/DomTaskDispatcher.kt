/*
 * Routes each action through the platform adapter's doSthOnDomThread instead of a looper, logging
 * and reporting any Throwable.
 */
package io.dcloud.uts.task

import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.utslib.UTSPlatform

class DomTaskDispatcher: UTSTaskDispatcher(){
    override fun async(action: (param: Any?) -> Unit, param: Any?) {
        // When platformAdapter is null the action is dropped.
        UTSPlatform.platformAdapter?.doSthOnDomThread {
            try{
                action(param)
            } catch (e: Throwable){
                e.printStackTrace()
                UniPlatform.errorAdapter?.onUTSError(e)
            }
        }
    }
}
