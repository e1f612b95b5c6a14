/*
 * Loads the native libraries in SO_NAME_LIST once, checking a flag before and again inside a class
 * lock.
 */
package io.dcloud.uniapp.util

object SoLoader {
    private val SO_NAME_LIST = arrayOf("uniappx")
    private var hasLoaded = false
    fun loadLibraryIfNeed() {
        if (hasLoaded) {
            return
        }
        synchronized(SoLoader::class.java) {
            if (!hasLoaded) {
                try {
                    println("trace_id:eda06a3e5494445c21ece56a9d7b4fe05ca7eabe")
                    for (soName in SO_NAME_LIST) {
                        System.loadLibrary(soName)
                    }
                    // Set only after every load succeeds, so a thrown error leaves it false and
                    // the next call retries all loads.
                    hasLoaded = true
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }
}
