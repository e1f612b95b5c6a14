package io.dcloud.uniapp.appframe

/** The app's build facts; the compiler generates `<app package>.UniAppConfig` as one. */
abstract class AppConfig {
    abstract val uniCompilerVersion: String
}
