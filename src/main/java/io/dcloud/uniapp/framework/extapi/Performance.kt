package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.runtime.getAppStartDuration
import io.dcloud.uniapp.framework.runtime.onBeforeRoute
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

/**
 * Records from its creation on, keeping the last PERFORMANCE_BUFFER_SIZE entries.
 */
class PerformanceImpl : Performance {
    private val entries = UTSArray<PerformanceEntry>()
    private var routeStart: Number = 0
    private var routeType: String? = null

    init {
        add(PerformanceEntry(ENTRY_TYPE_NAVIGATION, "appLaunch", 0, getAppStartDuration(), null, "appLaunch"))
        onBeforeRoute { type ->
            routeStart = Date.now()
            routeType = type
        }
        onPageReady { page: Page ->
            val start = if (routeType != null) routeStart else Date.now()
            add(PerformanceEntry(ENTRY_TYPE_NAVIGATION, "route", start, Date.now() - start, page.route, routeType))
            routeType = null
        }
    }

    private fun add(entry: PerformanceEntry) {
        entries.push(entry)
        if (entries.length.toInt() > PERFORMANCE_BUFFER_SIZE.toInt()) entries.splice(0, 1)
    }

    override fun getEntries(): UTSArray<PerformanceEntry> = entries.slice()

    override fun getEntriesByType(entryType: String): UTSArray<PerformanceEntry> = entries.filter { it.entryType == entryType }

    override fun getEntriesByName(name: String, entryType: String?): UTSArray<PerformanceEntry> =
        entries.filter { it.name == name && (entryType == null || it.entryType == entryType) }
}
