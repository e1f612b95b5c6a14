/*
 * Starts the app the way the launcher would under Robolectric, then prints the application and
 * activity classes, the page routes and every non-empty text on screen. It then renders the window
 * to target/app-start.png. It runs with native graphics mode because the screenshot draws the
 * decor view into a real bitmap.
 */
package io.dcloud.uniapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.dcloud.uniapp.framework.getCurrentPages
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app as Android does: the manifest's launcher activity under its Application. Prints the
 * page stack and the texts on screen and saves target/app-start.png.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Walks the view tree depth first, so texts come out in child order. Any other view that is
     * not a group adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest, so the activity under test follows the
        // manifest.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() takes the activity through create, start and resume before the checks.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<UniAppActivity>, intent).setup().get()
        // Lets main-thread work posted during startup run for one second before the page stack is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("application: " + context.javaClass.name + ", activity: " + activity.javaClass.name)
        println("pages: " + getCurrentPages().map { it.route })
        println("on screen: " + texts(activity.window.decorView).filter { it.isNotEmpty() })
        val root = activity.window.decorView
        // The bitmap uses the decor view's laid-out size, so drawing must happen after setup and
        // the idle above.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory and the PNG is written at quality 100.
        FileOutputStream("target/app-start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/app-start.png")
    }
}
