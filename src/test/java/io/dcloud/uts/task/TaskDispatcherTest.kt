package io.dcloud.uts.task

import android.os.Looper
import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.utslib.UTSPlatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val ran = mutableListOf<Any?>()

    @After
    fun reset() {
        UniPlatform.errorAdapter = null
        UTSPlatform.platformAdapter = null
    }

    @Test
    fun withoutLooperRunsAtOnceAndErrorsReachTheAdapter() {
        val errors = mutableListOf<Throwable>()
        UniPlatform.errorAdapter = UniPlatform.ErrorAdapter { errors.add(it) }
        UTSTaskDispatcher().async({ ran.add(it) }, "now")
        assertEquals(listOf<Any?>("now"), ran)
        UTSTaskDispatcher().async({ throw IllegalStateException("boom") })
        assertEquals("boom", errors.single().message)
    }

    @Test
    fun withLooperRunsWhenTheLooperRuns() {
        val looper = Looper.getMainLooper()
        shadowOf(looper).pause()
        UTSTaskDispatcher(looper).async({ ran.add(it) }, 1)
        assertEquals(0, ran.size)
        shadowOf(looper).idle()
        assertEquals(listOf<Any?>(1), ran)
    }

    @Test
    fun domDispatcherHandsTheActionToThePlatformAdapter() {
        val queued = mutableListOf<() -> Unit>()
        UTSPlatform.platformAdapter = UTSPlatform.PlatformAdapter { queued.add(it) }
        DomTaskDispatcher().async({ ran.add(it) }, "dom")
        assertEquals(0, ran.size)
        queued.single().invoke()
        assertEquals(listOf<Any?>("dom"), ran)
    }
}
