/*
 * Robolectric tests of PullDebugActivity, the screen that connects to an IDE server, pulls the
 * app's files onto disk and then hands over to UniAppActivity. launch() builds the intent with ip,
 * port and appid, and the server's onHello Sync is what it pushes when the screen connects. The
 * tests follow the screen's status text, the files written under DexSwap's root path, the
 * activities started, and the codes and acknowledgement frames the server receives for each kind
 * of Sync. tearDown destroys the activity and closes the server.
 */
package io.dcloud.debug

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import ide.IdeDebugServer
import ide.IdeDebugServer.Sync
import io.dcloud.uniapp.UniAppActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(ExitTrapRunner::class)
class PullDebugActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val appid = "__UNI__PULL"
    private val server = IdeDebugServer(appid)
    private var controller: ActivityController<PullDebugActivity>? = null

    private fun launch(port: Int): Intent = Intent(app, PullDebugActivity::class.java)
        .putExtra("ip", "127.0.0.1").putExtra("port", port.toString()).putExtra("appid", appid)

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun screenSyncsThenReloadSwapsTheCodeAndRestartRelaunches() {
        // Set before the server starts, so the very first exchange is a full-package reload of two
        // files.
        server.onHello = Sync("reload", mapOf("pages/index/index.kt" to "index", "manifest.json" to "{}"), fullPackage = true)
        val port = server.start()
        // Only create runs here, so the text watcher is attached before start and resume can
        // change the status text.
        controller = Robolectric.buildActivity(PullDebugActivity::class.java, launch(port)).create()
        val text = controller!!.get().findViewById<TextView>(R.id.pull_msg)!!
        // Seeded with the initial text; the watcher appends every later value, giving the
        // four-step sequence asserted below.
        val texts = mutableListOf(text.text.toString())
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { texts += s.toString() }
        })
        controller!!.start().resume().visible()
        pump { shadowOf(app).nextStartedActivity }.let {
            assertEquals(UniAppActivity::class.java.name, it.component!!.className)
            assertEquals(port.toString(), it.getStringExtra("port"))
            assertEquals(appid, it.getStringExtra("appid"))
        }
        assertEquals(listOf("Connecting to the IDE…", "Connected to the IDE", "Syncing resources…", "Resources synced"), texts)
        // After a full-package sync the active code path is expected to be the app's root path
        // itself.
        val root = DexSwap.getRootPath(app, appid)
        assertEquals(root, DexSwap.getCodePath(appid))
        assertEquals("index", File(root, "pages/index/index.kt").readText())

        // Restarts with one changed file and manifest.json deleted; the process must exit, the
        // file be rewritten and the deleted one be gone from disk.
        server.sync(Sync("restart", mapOf("pages/index/index.kt" to "index 2"), deleted = listOf("manifest.json")))
        assertThrows(ProcessExit::class.java) { pump { null } }
        assertEquals("index 2", File(root, "pages/index/index.kt").readText())
        assertFalse(File(root, "manifest.json").exists())
        // Drains every raw frame and keeps only single-word logStr values; exactly two
        // application_Started lines are expected, one for the first start and one after the
        // restart.
        val logs = generateSequence { server.frames.poll() }.mapNotNull { Regex("\"logStr\":\"(\\w+)\"").find(it)?.groupValues?.get(1) }
        assertEquals(listOf("application_Started", "application_Started"), logs.toList())
        shadowOf(app).nextStartedActivity.let {
            assertEquals(UniAppActivity::class.java.name, it.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, it.flags)
            assertEquals(port.toString(), it.getStringExtra("port"))
        }
    }

    @Test
    fun newLaunchConnectsToTheNewServerAndDropsTheOldBinding() {
        controller = Robolectric.buildActivity(PullDebugActivity::class.java, launch(server.start())).setup()
        assertTrue(server.next().containsKey("mobile"))
        // A second server is opened and the activity receives a new intent pointing at it; it must
        // connect there, and only one service binding may remain afterwards.
        IdeDebugServer(appid).use { other ->
            controller!!.newIntent(launch(other.start()))
            assertTrue(other.next().containsKey("mobile"))
        }
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
    }

    @Test
    fun syncAcknowledgementsOnTheWire() {
        controller = Robolectric.buildActivity(PullDebugActivity::class.java, launch(server.start())).setup()
        server.next()
        // Two files and one deletion are each acknowledged with code 101 and a bare file name, so
        // pages/b.txt is reported as b.txt; 105 follows the three.
        server.sync(Sync("current", mapOf("a.txt" to "a", "pages/b.txt" to "b"), deleted = listOf("c.txt")))
        for (name in listOf("a.txt", "b.txt", "c.txt")) {
            val contents = server.next().also { assertEquals(101, it.getJSONObject("returnValue").getIntValue("code")) }.getJSONObject("contents")
            assertEquals(name, contents.getJSONArray("fileinfo").getJSONObject(0).getString("name"))
            assertEquals("UniApp", contents.getJSONObject("project").getString("type"))
            assertEquals(appid, contents.getJSONObject("app").getString("appid"))
        }
        assertEquals(105, server.nextCode())
        // Each later Sync kind yields its own codes: debug gives 107, a full-package reload gives
        // 106 then 103, and restart gives 104.
        server.sync(Sync("debug"))
        assertEquals(107, server.nextCode())
        server.sync(Sync("reload", mapOf("a.txt" to "a"), fullPackage = true))
        assertEquals(106, server.nextCode())
        assertEquals(103, server.nextCode())
        server.sync(Sync("restart"))
        assertEquals(104, server.nextCode())
    }
}
