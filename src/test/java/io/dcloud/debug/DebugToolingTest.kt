/*
 * Robolectric tests of the debug tooling around UniAppActivity: a leak report forwarded to a local
 * IdeDebugServer, a compiler-version dialog, and a loading toast. The leak test runs under
 * DebuggableApplication so the debuggable flag is already set when the app starts. It connects an
 * activity to the server, hands a built heap analysis to every LeakCanary event listener, then
 * reads the frame the server receives. tearDown walks any launched activity through pause, stop
 * and destroy so it does not outlive its test.
 */
package io.dcloud.debug

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Looper
import ide.IdeDebugServer
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniApplication
import java.io.File
import java.time.Duration
import leakcanary.EventListener.Event.HeapAnalysisDone.HeapAnalysisSucceeded
import leakcanary.LeakCanary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import shark.ApplicationLeak
import shark.HeapAnalysisSuccess
import shark.LeakTrace
import shark.LeakTraceObject

/** The app of a debug build. */
class DebuggableApplication : UniApplication() {
    override fun onCreate() {
        // FLAG_DEBUGGABLE is set before super.onCreate so that anything the base application
        // checks during its own start-up already sees a debug build.
        applicationInfo.flags = applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        super.onCreate()
    }
}

@RunWith(ExitTrapRunner::class)
class DebugToolingTest {
    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<UniAppActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    @Config(application = DebuggableApplication::class)
    fun appLeakReachesTheIdeAsALeakLinkAndDebugLeaksAreSkipped() {
        IdeDebugServer("__UNI__LEAK").use { server ->
            val intent = Intent(app, UniAppActivity::class.java).putExtra("ip", "127.0.0.1").putExtra("port", server.start().toString())
            controller = Robolectric.buildActivity(UniAppActivity::class.java, intent).setup()
            // Discards the first frame received after connecting, so the next read is the leak
            // report itself.
            server.next()
            // Builds a one-object trace whose leaking instance retains 2048 bytes, which is the
            // figure the title assertion below expects.
            fun leak(className: String) = ApplicationLeak(listOf(LeakTrace(LeakTrace.GcRootType.JAVA_FRAME, emptyList(),
                LeakTraceObject(LeakTraceObject.ObjectType.INSTANCE, className, emptySet(), LeakTraceObject.LeakingStatus.LEAKING, "destroyed", 2048, 3))))
            // Two leaks: the first is the debug screen's own activity, which the test expects to
            // be skipped; the second must appear in the link's detail.
            val analysis = HeapAnalysisSuccess(File("heap.hprof"), 0, 0, 0, emptyMap(),
                listOf(leak("io.dcloud.debug.PullDebugActivity"), leak("com.example.LeakyActivity")), emptyList(), emptyList())
            // Delivers the analysis straight to every registered listener, in place of a real heap
            // dump being analysed.
            LeakCanary.config.eventListeners.forEach { it.onEvent(HeapAnalysisSucceeded("1", analysis, emptySet(), Intent())) }
            val link = server.next().getJSONObject("contents").getJSONArray("hyperlinks").getJSONObject(0)
            assertEquals("LEAK", link.getString("type"))
            assertEquals("2048 bytes retained by leaking objects", link.getString("title"))
            assertTrue(link.getString("detail").contains("com.example.LeakyActivity"))
        }
    }

    @Test
    fun otherCompilerVersionShowsTheDialogOnTheTopActivity() {
        controller = Robolectric.buildActivity(UniAppActivity::class.java).setup()
        // The __UNI__OLD appid is expected to raise a dialog naming 4.0 and 4.75, attached to the
        // resumed activity rather than to the application context.
        LocalServer.verifySDKVersion(app, "__UNI__OLD")
        val dialog = pump { ShadowAlertDialog.getLatestAlertDialog() }
        assertTrue(dialog.isShowing)
        assertSame(controller!!.get(), (dialog.context as android.content.ContextWrapper).baseContext)
        assertTrue(shadowOf(dialog).message.toString().let { it.contains("4.0") && it.contains("4.75") })

        // Clears the private static isVerified flag by reflection so that verification runs again;
        // with __UNI__EXAMPLE no new dialog may appear within two seconds, so the latest dialog
        // must still be the first one.
        LocalServer::class.java.getDeclaredField("isVerified").apply { isAccessible = true }.setBoolean(null, false)
        LocalServer.verifySDKVersion(app, "__UNI__EXAMPLE")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun showDebugInformationToastsTheLoading() {
        LocalServer.showDebugInformation(app)
        assertEquals("Loading the debugging framework…", pump { ShadowToast.getTextOfLatestToast() })
    }
}
