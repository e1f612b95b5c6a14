/*
 * Read-only views of a running page and its tab bar, enough to tell which page or tab is showing.
 */
package io.dcloud.uniapp.appframe

/** A page of the running app. */
interface IUniNativePage {
    /** The tab bar the page sits in, or null. */
    val tabsNode: IUniTabsNode?
    val pageUrl: String?
}

/** A tab bar: its selected item is the id of a page. */
interface IUniTabsNode {
    val currentItemId: String?
}
