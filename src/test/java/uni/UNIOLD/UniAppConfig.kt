package uni.UNIOLD

import io.dcloud.uniapp.appframe.AppConfig

/** What the compiler generates for an app built by another compiler version than this runtime's. */
class UniAppConfig : AppConfig() {
    override val uniCompilerVersion = "4.0"
}
