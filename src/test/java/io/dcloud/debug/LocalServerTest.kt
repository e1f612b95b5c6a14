/*
 * Robolectric tests of the link between UniAppActivity and a local IdeDebugServer, driven by the
 * ip, port and appid extras that launch() sets. Each test starts the server, launches the activity
 * against its port and reads the frames the server receives: first a frame carrying the key
 * mobile, then console output and numeric return codes. Reload, restart and retry behaviour is
 * checked by pushing Sync commands from the server and watching the activities started, the files
 * written and the private countOfReconnect counter. tearDown destroys the activity and closes the
 * server.
 */
package io.dcloud.debug

import android.content.Intent
import ide.IdeDebugServer
import ide.IdeDebugServer.Sync
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.framework.options
import io.dcloud.uts.console
import java.io.File
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(ExitTrapRunner::class)
class LocalServerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = IdeDebugServer("__UNI__EXAMPLE")
    private var controller: ActivityController<UniAppActivity>? = null

    private fun launch(port: Int) {
        val intent = Intent(app, UniAppActivity::class.java)
            .putExtra("ip", "127.0.0.1").putExtra("port", port.toString()).putExtra("appid", "__UNI__EXAMPLE")
        controller = Robolectric.buildActivity(UniAppActivity::class.java, intent).setup()
    }

    /**
     * Reads the private countOfReconnect field of the engine's debug server by reflection; the
     * tests treat 10 as the full count.
     */
    private fun retriesLeft(): Int =
        LocalServer::class.java.getDeclaredField("countOfReconnect").apply { isAccessible = true }.getInt(UniSDKEngine.debugServer)

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun consoleLinesReachTheIdeAndReloadRelaunchesTheApp() {
        launch(server.start())
        // Logged before the link frame is read, yet the second frame still carries it, so earlier
        // output is forwarded once linked; the arguments are joined with a single space.
        console.warn("before", "the link")
        assertTrue(server.next().containsKey("mobile"))
        assertEquals("before the link", server.next().getJSONObject("contents").getString("logStr"))
        console.warn("linked")
        assertEquals("linked", server.next().getJSONObject("contents").getString("logStr"))

        // A reload writes the synced file, then the server should see 101, the process should exit
        // with status 0, and 103 should follow.
        server.sync(Sync("reload", mapOf("pages/index/index.kt" to "index")))
        assertEquals(101, server.nextCode())
        assertEquals(0, assertThrows(ProcessExit::class.java) { pump { null } }.status)
        assertEquals(103, server.nextCode())
        // The relaunch clears the top of a new task and keeps the same port, so the restarted app
        // points back at this server.
        shadowOf(app).nextStartedActivity.let {
            assertEquals(UniAppActivity::class.java.name, it.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, it.flags)
            assertEquals(server.port.toString(), it.getStringExtra("port"))
        }
        assertEquals("index", File(DexSwap.getCodePath("__UNI__EXAMPLE")!!, "pages/index/index.kt").readText())
    }

    @Test
    fun restartRelaunchesAtTheCurrentPage() {
        launch(server.start())
        server.next()
        navigateTo(NavigateToOptions(url = "/pages/detail/detail?id=1"))
        // Waits until the detail page has been pushed, making a stack of two pages, before asking
        // for a restart.
        pump { if (getCurrentPages().size == 2) true else null }
        server.sync(Sync("restart"))
        val relaunch = pump { shadowOf(app).nextStartedActivity }
        assertEquals("restart", relaunch.getStringExtra("pre_refresh_type"))
        controller!!.pause().stop().destroy()
        // The relaunch intent is reused without ip; the new activity is expected to open at the
        // detail page with its id query, and back must lead to the index page.
        controller = Robolectric.buildActivity(UniAppActivity::class.java, relaunch.apply { removeExtra("ip") }).setup()
        pump { getCurrentPages().firstOrNull() }
        assertEquals(listOf("pages/detail/detail"), getCurrentPages().map { it.route })
        assertEquals("1", getCurrentPages()[0].options.getString("id"))
        controller!!.get().onBackPressed()
        pump { if (getCurrentPages()[0].route == "pages/index/index") true else null }
    }

    @Test
    fun reloadInTheBackgroundAsksTheIdeFor108() {
        launch(server.start())
        server.next()
        // Pausing and stopping puts the app in the background, where a reload is expected to exit,
        // send 103 then 108, and start no activity.
        controller!!.pause().stop()
        server.sync(Sync("reload"))
        assertEquals(0, assertThrows(ProcessExit::class.java) { pump { null } }.status)
        assertEquals(103, server.nextCode())
        assertEquals(108, server.nextCode())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedConnectionIsRetriedAndSuccessRefillsTheRetries() {
        // Binds a free port and releases it at once, so the first connection attempts meet a
        // closed port.
        val port = ServerSocket(0).use { it.localPort }
        launch(port)
        // Waits until at least one retry has been spent, then opens the server on that port and
        // expects a successful link to reset the counter to 10.
        pump { if (retriesLeft() < 10) true else null }
        server.start(port)
        assertTrue(server.next().containsKey("mobile"))
        pump { if (retriesLeft() == 10) true else null }
    }
}
