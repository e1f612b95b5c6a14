/*
 * Hands the runtime the example app from createApp and reports compiler version 4.75.
 */
package uni.UNIEXAMPLE

import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.vue.VueApp

class UniAppConfig : AppConfig() {
    override val uniCompilerVersion = "4.75"

    override fun createApp(): VueApp = uni.UNIEXAMPLE.createApp()
}
