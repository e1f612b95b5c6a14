/*
 * Checks when UTSTaskDispatcher and DomTaskDispatcher run an action, using ran to record what each
 * action received. Without a looper, the action runs inside async, and a throw lands in the app's
 * onError entry in events. With a paused main looper, or with the DOM dispatcher, nothing runs
 * until the queue is idled.
 */
package io.dcloud.uts.task

import android.os.Looper
import io.dcloud.uniapp.framework.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import uni.UNIEXAMPLE.events

class TaskDispatcherTest : AppTestBase() {
    private val ran = mutableListOf<Any?>()

    @Test
    fun withoutLooperRunsAtOnceAndErrorsReachTheAppsOnError() {
        launch()
        UTSTaskDispatcher().async({ ran.add(it) }, "now")
        assertEquals(listOf<Any?>("now"), ran)
        UTSTaskDispatcher().async({ throw IllegalStateException("boom") })
        assertEquals("app onError boom", events.last())
    }

    @Test
    fun withLooperRunsWhenTheLooperRuns() {
        val looper = Looper.getMainLooper()
        // Pausing the Robolectric main looper queues posted work, so the size-0 check proves that
        // async only posted the action, and idle() then runs it.
        shadowOf(looper).pause()
        UTSTaskDispatcher(looper).async({ ran.add(it) }, 1)
        assertEquals(0, ran.size)
        shadowOf(looper).idle()
        assertEquals(listOf<Any?>(1), ran)
    }

    @Test
    fun domDispatcherRunsTheActionOnTheAppsDomThread() {
        launch()
        DomTaskDispatcher().async({ ran.add(it) }, "dom")
        assertEquals(0, ran.size)
        idle()
        assertEquals(listOf<Any?>("dom"), ran)
    }
}
