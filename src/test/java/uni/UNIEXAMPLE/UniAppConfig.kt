package uni.UNIEXAMPLE

import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.vue.VueApp

class UniAppConfig : AppConfig() {
    override fun getUniCompilerVersion(): String = "4.75"

    override fun createApp(): VueApp = uni.UNIEXAMPLE.createApp()
}
