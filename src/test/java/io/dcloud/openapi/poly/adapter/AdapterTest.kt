/*
 * Base class for per-adapter Robolectric tests: a subclass passes the adapter, its provider name
 * and an optional ad count, then uses load, show, render, find and tap to act as the host and as a
 * user. Every callback and every load failure is appended to events as text, so a subclass can
 * assert the whole sequence at once. A fresh Activity is built before each test, and box is
 * created on first use, when it also becomes the activity's content view.
 */
package io.dcloud.openapi.poly.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.dcloud.openapi.core.adapter.IAdAdapter
import io.dcloud.openapi.core.entry.DCloudAOLSlot
import io.dcloud.openapi.core.interfaces.AOLLoader
import io.dcloud.openapi.core.interfaces.IToggle
import io.dcloud.openapi.core.module.DCBaseAOL
import io.dcloud.openapi.core.module.DCBaseAOLLoader
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The ad core host's part for one adapter (getAd, init, load, show) and a user's taps, recording every callback. */
@RunWith(RobolectricTestRunner::class)
abstract class AdapterTest(val adapter: IAdAdapter, private val provider: String, private val count: Int? = null) {
    /**
     * Filled in call order by the recorder proxies and by load failures.
     */
    val events = mutableListOf<String>()
    lateinit var activity: Activity
    val window: View get() = activity.window.decorView
    /**
     * Created lazily, so calling setContentView replaces the activity's content only once a test
     * first needs the box.
     */
    val box: FrameLayout by lazy { FrameLayout(activity).also { activity.setContentView(it) } }

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Every slot asks for bidding; putOpt skips a null value, so without a count the options carry
     * no count key at all.
     */
    fun slot(type: Int, id: String, options: JSONObject = JSONObject(), provider: String = this.provider) =
        DCloudAOLSlot(provider, type, id, options.put("bidding", true).putOpt("count", count))

    /** getAd, init and load as the host does; load failures are recorded as "fail <code> <message>". */
    fun load(type: Int, id: String, appId: String, appKey: String = "", options: JSONObject = JSONObject(),
             extra: Map<String, Any> = emptyMap()): Pair<DCBaseAOLLoader, List<DCBaseAOL>> {
        // The !! throws if the adapter has no loader for the type, so this is only called with
        // types the adapter supports.
        val loader = adapter.getAd(activity, slot(type, id, options))!!
        val ads = mutableListOf<DCBaseAOL>()
        loader.init(appId, appKey)
        loader.setLoadListener(object : IToggle.CADLoadListener {
            override fun onLoadSuccess(list: List<DCBaseAOL>) { ads += list }
            // trim drops the trailing space left by a blank message, so code 3 with no message
            // records fail 3.
            override fun onLoadFail(code: Int, message: String) { events += "fail $code $message".trim() }
        })
        loader.load(HashMap(extra))
        idle(0)
        return loader to ads
    }

    /** Shows a splash in the box, any other single ad over the activity, recording its callbacks. */
    fun show(loader: DCBaseAOLLoader, activity: Activity? = this.activity) {
        loader.setVideoAdCallback(recorder())
        // A null activity reaches show() for other types and, for type 1, becomes a null
        // container, so a test can see how the loader copes without a host.
        if (loader.adType == 1) loader.showIn(if (activity == null) null else box) else loader.show(activity)
        idle(0)
    }

    /** Records every callback as "name args". */
    @Suppress("UNCHECKED_CAST")
    fun <T> recorder(): T = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(AOLLoader.RewVAOLInteractionListener::class.java, AOLLoader.DrawAOLInteractionListener::class.java)
    ) { _, method, args -> events += (listOf(method.name) + (args ?: emptyArray())).joinToString(" "); null } as T

    /**
     * Advances the main looper's clock by ms and runs every task due by then.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The view showing the text. */
    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Searches children last to first, so the topmost of several views with the same exact
        // text is the one found.
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** A user's tap on the view showing the text. */
    fun tap(view: View, text: String) = find(view, text)!!.performClick()

    /** Renders a feed entry and adds its view to the box once rendered; returns the view. */
    fun render(entry: DCBaseAOL): View {
        // The recorder is set before render, so render callbacks are recorded; after idle(0), the
        // view is added to the box.
        entry.setFeedAdCallback(recorder())
        entry.render()
        idle(0)
        return entry.getExpressAdView(activity).also { box.addView(it) }
    }
}
