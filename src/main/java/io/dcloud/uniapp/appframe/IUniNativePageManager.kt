/*
 * Looks up pages in the running app's stack, by top position or by page id.
 */
package io.dcloud.uniapp.appframe

/** The page stack of the running app. */
interface IUniNativePageManager {
    fun getTopPage(includeDialogPage: Boolean): IUniNativePage?

    fun findPageById(id: String): IUniNativePage?
}
