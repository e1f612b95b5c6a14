package io.dcloud.uniapp

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.dcloud.uniapp.extapi.getLaunchOptionsSync
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.openDialogPage
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.getCurrentPages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import uni.UNIEXAMPLE.events
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UniAppActivityTest {
    private fun launch(): ActivityController<UniAppActivity> {
        events.clear()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.setData(Uri.parse("demo://open"))
        return Robolectric.buildActivity(UniAppActivity::class.java, intent).setup().also { idle() }
    }

    /**
     * Runs every main-looper task that falls due within one second of Robolectric's virtual time,
     * including delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Depth-first collection of TextView texts in child index order. Any view that is neither a
     * TextView nor a ViewGroup adds nothing, so an empty group yields an empty list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun launcherStartsTheAppOnItsEntryPage() {
        val controller = launch()
        assertSame(RuntimeEnvironment.getApplication(), UniSDKEngine.application)
        assertTrue(RuntimeEnvironment.getApplication() is UniApplication)
        assertEquals(listOf("pages/index/index"), getCurrentPages().map { it.route })
        assertTrue(texts(controller.get().window.decorView).containsAll(listOf("Home", "Mine")))
        // Only entries starting with "app" are compared, since page hooks write into the same
        // list.
        assertEquals(listOf("app onLaunch pages/index/index", "app onShow pages/index/index"), events.filter { it.startsWith("app") })
        assertEquals("demo", getLaunchOptionsSync().appScheme)
        controller.destroy()
    }

    @Test
    fun activityLifeReachesTheApp() {
        val controller = launch()
        // Cleared again so the launch hooks do not mix with the pause and resume hooks asserted
        // below.
        events.clear()
        controller.pause()
        controller.resume()
        navigateTo(NavigateToOptions(url = "/pages/detail/detail"))
        idle()
        openDialogPage(OpenDialogPageOptions(url = "/pages/dialog/dialog"))
        idle()
        // The first back press closes the dialog page over detail and leaves detail on the stack
        // with no dialog pages. The second back press below pops detail itself.
        controller.get().onBackPressed()
        idle()
        assertEquals(listOf("pages/index/index", "pages/detail/detail"), getCurrentPages().map { it.route })
        assertEquals(0, getCurrentPages()[1].getDialogPages().size)
        controller.get().onBackPressed()
        idle()
        assertEquals(listOf("pages/index/index"), getCurrentPages().map { it.route })
        controller.pause().stop().destroy()
        // Pausing and resuming the activity produces app onHide, index onHide, app onShow and
        // index onShow, and these must be the first four events.
        assertEquals(listOf("app onHide", "index onHide", "app onShow pages/index/index", "index onShow"), events.take(4))
        assertTrue(events.contains("dialog onUnload") && events.contains("detail onUnload"))
        // Destroying the activity must end with app onExit as the very last event.
        assertEquals("app onExit", events.last())
    }
}
