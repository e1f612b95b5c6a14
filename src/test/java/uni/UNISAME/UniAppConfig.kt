package uni.UNISAME

import io.dcloud.uniapp.appframe.AppConfig

/** What the compiler generates for an app built by this runtime's version. */
class UniAppConfig : AppConfig() {
    override val uniCompilerVersion = " 4.75 "
}
