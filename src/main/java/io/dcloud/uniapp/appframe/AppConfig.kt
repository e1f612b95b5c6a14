/*
 * The contract for the generated per-app configuration: its compiler version and a factory for its
 * root VueApp.
 */
package io.dcloud.uniapp.appframe

import io.dcloud.uniapp.vue.VueApp

/** The app's generated config (`<app package>.UniAppConfig`): its compiler version and its app. */
abstract class AppConfig {
    abstract val uniCompilerVersion: String

    abstract fun createApp(): VueApp
}
