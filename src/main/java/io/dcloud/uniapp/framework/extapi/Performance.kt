/*
 * Collects timing entries through a page-ready hook and serves them through the Performance
 * interface. initPerformance, which initExtApiComponents calls, registers the hook. Each page that
 * becomes ready appends one entry, and the buffer keeps only the newest PERFORMANCE_BUFFER_SIZE
 * entries.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.runtime.APP_LAUNCH
import io.dcloud.uniapp.framework.runtime.getAppStartDuration
import io.dcloud.uniapp.framework.runtime.onPageReady
import io.dcloud.uts.Date
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject
import io.dcloud.uts.minus

/**
 * The app's timing entries: the app launch, then each route up to its page being ready.
 */
interface Performance {
    fun getEntries(): UTSArray<PerformanceEntry>
    fun getEntriesByType(entryType: String): UTSArray<PerformanceEntry>
    fun getEntriesByName(name: String, entryType: String? = null): UTSArray<PerformanceEntry>
}

open class PerformanceEntry (
    val entryType: String,
    val name: String,
    val startTime: Number,
    val duration: Number,
    val path: String? = null,
    val navigationType: String? = null,
) : UTSObject()

/** The app's entries, the last PERFORMANCE_BUFFER_SIZE of them; cleared at app exit with the route state. */
val performanceEntries = UTSArray<PerformanceEntry>()

/** Records the app launch, then each route that opens a page, from its call until the page is ready. */
fun initPerformance() {
    /**
     * A launch page gets an appLaunch entry that starts at 0 and lasts the app's start duration.
     * Any other page gets a route entry that runs from navigationStartTime to now: a page started
     * at 1000 and ready at 1250 gives a duration of 250.
     */
    onPageReady { page: Page ->
        val start = page.navigationStartTime
        performanceEntries.push(if (page.openType == APP_LAUNCH) {
            PerformanceEntry(ENTRY_TYPE_NAVIGATION, "appLaunch", 0, getAppStartDuration(), null, APP_LAUNCH)
        } else {
            PerformanceEntry(ENTRY_TYPE_NAVIGATION, "route", start, Date.now() - start, page.route, page.openType)
        })
        // Each call adds one entry, so dropping the oldest one keeps the length at the limit.
        if (performanceEntries.length.toInt() > PERFORMANCE_BUFFER_SIZE.toInt()) performanceEntries.splice(0, 1)
    }
}

/** Reads the app's entries. */
class PerformanceImpl : Performance {
    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    override fun getEntries(): UTSArray<PerformanceEntry> = performanceEntries.slice()

    override fun getEntriesByType(entryType: String): UTSArray<PerformanceEntry> = performanceEntries.filter { it.entryType == entryType }

    override fun getEntriesByName(name: String, entryType: String?): UTSArray<PerformanceEntry> =
        performanceEntries.filter { it.name == name && (entryType == null || it.entryType == entryType) }
}
