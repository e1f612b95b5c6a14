/*
 * Holds the running app process-wide; it stays null until the start sets it, so callers must check
 * for null.
 */
package io.dcloud.uniapp.appframe

/** The running app as the runtime's tools see it. */
interface IUniNativeApp {
    val pageManager: IUniNativePageManager?
}

object UniAppManager {
    /** Set by the start once the app is loaded. */
    var currentApp: IUniNativeApp? = null
}
