package io.dcloud.debug

import android.content.Intent
import ide.IdeDebugServer
import ide.IdeDebugServer.Sync
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uts.console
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
        console.warn("before", "the link")
        assertTrue(server.next().containsKey("mobile"))
        assertEquals("before the link", server.next().getJSONObject("contents").getString("logStr"))
        console.warn("linked")
        assertEquals("linked", server.next().getJSONObject("contents").getString("logStr"))

        server.sync(Sync("reload", mapOf("pages/index/index.kt" to "index")))
        assertEquals(101, server.nextCode())
        assertEquals(0, assertThrows(ProcessExit::class.java) { pump { null } }.status)
        assertEquals(103, server.nextCode())
        shadowOf(app).nextStartedActivity.let {
            assertEquals(UniAppActivity::class.java.name, it.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, it.flags)
            assertEquals(server.port.toString(), it.getStringExtra("port"))
        }
    }

    @Test
    fun reloadInTheBackgroundAsksTheIdeFor108() {
        launch(server.start())
        server.next()
        controller!!.pause().stop()
        server.sync(Sync("reload"))
        assertEquals(0, assertThrows(ProcessExit::class.java) { pump { null } }.status)
        assertEquals(103, server.nextCode())
        assertEquals(108, server.nextCode())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedConnectionIsRetriedAndSuccessRefillsTheRetries() {
        val port = ServerSocket(0).use { it.localPort }
        launch(port)
        pump { if (retriesLeft() < 10) true else null }
        server.start(port)
        assertTrue(server.next().containsKey("mobile"))
        pump { if (retriesLeft() == 10) true else null }
    }
}
