/*
 * Runs the debug screen against a local IdeDebugServer and prints what happens instead of
 * asserting it: the status text as it changes, each activity the screen starts, and the synced
 * files. The server pushes a full-package reload of three files on connect, then a second reload
 * that changes one file and deletes pages/old/old.kt, so the printed list should lack it. At the
 * end the window is drawn to target/pull-debug.png; the class runs in Robolectric's native
 * graphics mode so that drawing yields real pixels.
 */
package io.dcloud.debug

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import ide.IdeDebugServer
import ide.IdeDebugServer.Sync
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The debug screen against the IDE stand-in: `mvn -B -q test -Dtest=PullDebugStart`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PullDebugStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val appid = "__UNI__EXAMPLE"
        val files = mapOf("manifest.json" to "{\"id\":\"$appid\"}", "pages/index/index.kt" to "// index", "pages/old/old.kt" to "// old")
        IdeDebugServer(appid).use { ide ->
            ide.onHello = Sync("reload", files, fullPackage = true)
            val port = ide.start()
            println("IDE stand-in on 127.0.0.1:$port")
            val intent = Intent(app, PullDebugActivity::class.java).putExtra("ip", "127.0.0.1").putExtra("port", "$port").putExtra("appid", appid)
            // Only created here so the watcher is in place before start and resume change the
            // status text.
            val controller = Robolectric.buildActivity(PullDebugActivity::class.java, intent).create()
            val activity = controller.get()
            val text = activity.findViewById<TextView>(R.id.pull_msg)!!
            println("Screen: ${text.text}")
            text.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) = println("Screen: $s")
            })
            controller.start().resume().visible()
            pump { shadowOf(app).nextStartedActivity }.let { println("Started ${it.component!!.className} with ${it.extras}") }

            // Pushed after the first hand-over; pumping again waits for the activity this second
            // sync starts.
            ide.sync(Sync("reload", mapOf("pages/index/index.kt" to "// index, changed"), deleted = listOf("pages/old/old.kt")))
            pump { shadowOf(app).nextStartedActivity }.let { println("Started ${it.component!!.className} with ${it.extras}") }
            val root = File(DexSwap.getCodePath(appid)!!)
            println("Synced code in $root: " + root.walk().filter { it.isFile }.map { it.relativeTo(root).path }.sorted().toList())

            val view = activity.window.decorView
            // The decor view has a size only after visible() laid it out; a zero width or height
            // would make createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/pull-debug.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved target/pull-debug.png (${view.width}x${view.height})")
            controller.pause().stop().destroy()
        }
    }
}
