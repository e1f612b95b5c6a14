/*
 * Serves the same app as uni.UNIEXAMPLE's config; only the reported compiler version differs, 4.0
 * against 4.75.
 */
package uni.UNIOLD

import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.vue.VueApp

/** What the compiler generates for an app built by another compiler version than this runtime's. */
class UniAppConfig : AppConfig() {
    override val uniCompilerVersion = "4.0"

    override fun createApp(): VueApp = uni.UNIEXAMPLE.createApp()
}
