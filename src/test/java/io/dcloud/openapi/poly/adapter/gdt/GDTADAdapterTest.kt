package io.dcloud.openapi.poly.adapter.gdt

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.AdPlatform
import io.dcloud.openapi.core.entry.DCloudAOLSlot
import io.dcloud.openapi.core.interfaces.AOLLoader
import io.dcloud.openapi.core.interfaces.IToggle
import io.dcloud.openapi.core.module.DCBaseAOL
import io.dcloud.openapi.core.module.DCBaseAOLLoader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The GDT adapter as the ad core's host drives it, on the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class GDTADAdapterTest {
    private val app = "1110"
    private val adapter = GDTADAdapter()
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity
    private val window get() = activity.window.decorView

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdPlatform.reset()
        AdPlatform.addApp(app)
        adapter.init(activity, JSONObject().put("appid", app))
    }

    private fun slot(type: Int, id: String, options: JSONObject = JSONObject()) =
        DCloudAOLSlot("gdt", type, id, options.put("bidding", true).put("count", 2))

    private fun load(type: Int, id: String, options: JSONObject = JSONObject()): Pair<DCBaseAOLLoader, List<DCBaseAOL>> {
        val loader = adapter.getAd(activity, slot(type, id, options))!!
        val ads = mutableListOf<DCBaseAOL>()
        loader.init(app, "")
        loader.setLoadListener(object : IToggle.CADLoadListener {
            override fun onLoadSuccess(list: List<DCBaseAOL>) { ads += list }
            override fun onLoadFail(code: Int, message: String) { events += "fail $code" }
        })
        loader.load(HashMap())
        return loader to ads
    }

    /** Records every callback as "name args". */
    @Suppress("UNCHECKED_CAST")
    private fun <T> recorder(): T = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(AOLLoader.RewVAOLInteractionListener::class.java, AOLLoader.DrawAOLInteractionListener::class.java)
    ) { _, method, args -> events += (listOf(method.name) + (args ?: emptyArray())).joinToString(" "); null } as T

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The view showing the text. */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** A user's tap on the view showing the text. */
    private fun tap(view: View, text: String) = find(view, text)!!.performClick()

    @Test
    fun splashShowsInTheContainerAndReportsClickAndSkip() {
        AdPlatform.addPlacement("s1", 100)
        val (loader, ads) = load(1, "s1")
        assertEquals(listOf(loader), ads)
        val box = FrameLayout(activity)
        activity.setContentView(box)
        loader.setVideoAdCallback(recorder())
        loader.showIn(box)
        tap(box, "Ad")
        tap(box, "Skip")
        idle(6)
        assertEquals(listOf("onShow", "onClick", "onClose"), events)
    }

    @Test
    fun rewardedVideoPlaysToTheEndAndTheRewardArrives() {
        AdPlatform.addPlacement("r1", 100)
        val (loader, _) = load(9, "r1", JSONObject().put("userId", "u1"))
        loader.setVideoAdCallback(recorder())
        loader.show(activity)
        idle(6)
        tap(window, "Close")
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china"}""", "onClose"), events)
    }

    @Test
    fun fullScreenAndPopUpInterstitialFollowTheInterstitialType() {
        val popups = mutableListOf<Boolean>()
        for ((type, intersType) in listOf(7 to 0, 15 to 0, 15 to 1)) {
            events.clear()
            AdPlatform.addPlacement("f$type$intersType", 100)
            val (loader, _) = load(type, "f$type$intersType", JSONObject().put("intersType", intersType))
            loader.setVideoAdCallback(recorder())
            loader.show(activity)
            popups += find(window, "Ad")!!.parent.let { (it as View).layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT }
            tap(window, "Ad")
            idle(6)
            tap(window, "Close")
            assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", "onClose"), events)
        }
        assertEquals(listOf(false, false, true), popups)
    }

    @Test
    fun expressFeedEntriesRenderShowAndClose() {
        AdPlatform.addPlacement("n1", 100)
        val (_, ads) = load(4, "n1")
        assertEquals(2, ads.size)
        val list = FrameLayout(activity)
        activity.setContentView(list)
        val entry = ads[0]
        entry.setFeedAdCallback(recorder())
        entry.render()
        val view = entry.getExpressAdView(activity)
        list.addView(view)
        tap(view, "Ad")
        tap(view, "Close")
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed "), events)
    }

    @Test
    fun selfRenderFeedKeepsTheHostLayoutAndReportsShowClickAndDislike() {
        AdPlatform.addPlacement("u1", 100)
        val (_, ads) = load(5, "u1", JSONObject().put("express", false))
        val entry = ads[0] as AOLLoader.NativeAOLListener
        val info = entry.nativeAdInfo
        assertEquals(listOf("Ad", "Open", 2), listOf(info[1004], info[1000], info[1008]))
        val card = FrameLayout(activity)
        val background = View(activity)
        val title = TextView(activity).apply { text = info[1004].toString() }
        val button = TextView(activity).apply { text = info[1000].toString() }
        listOf(background, title, button).forEach(card::addView)
        activity.setContentView(card)
        ads[0].setFeedAdCallback(recorder())
        entry.registerViewForInteraction(activity, card, listOf(button), listOf(title), emptyList())
        val container = card.getChildAt(0) as NativeAdContainer
        assertEquals(listOf(background, title, button), (0 until container.childCount).map(container::getChildAt))
        button.performClick()
        entry.dislike(activity)
        assertEquals(listOf("onShow", "onClicked", "onClosed "), events)
    }

    @Test
    fun drawEntryPlaysItsVideoInTheMediaView() {
        AdPlatform.addPlacement("d1", 100, 2)
        val (_, ads) = load(10, "d1")
        val entry = ads[0] as AOLLoader.NativeAOLListener
        ads[0].setFeedAdCallback(recorder())
        val card = FrameLayout(activity)
        card.addView(entry.getVideoView(activity))
        activity.setContentView(card)
        entry.registerViewForInteraction(activity, card, emptyList(), emptyList(), emptyList())
        val page = card.parent as ViewGroup
        page.removeView(card)
        page.addView(card)
        idle(6)
        assertEquals(listOf("onShow", "onStart", "onPause", "onResume", "onEnd"), events)
    }

    @Test
    fun biddingWinAndLossReachTheSdkAndTheWonPriceGoesWithTheSplash() {
        AdPlatform.addPlacement("b1", 150)
        AdPlatform.addPlacement("b2", 120)
        val (splash, _) = load(1, "b1")
        assertEquals(150, splash.biddingECPM)
        splash.biddingSuccess(150, 120)
        val box = FrameLayout(activity)
        activity.setContentView(box)
        Thread { splash.showIn(box) }.apply { start(); join() }
        idle(0)
        val (_, feed) = load(4, "b2")
        feed[1].biddingFail(200, 150, 2)
        assertEquals(listOf("win b1 150", "price b1 150", "loss b2 200 1"), AdPlatform.notices())
    }

    @Test
    fun loadFailsOnNoFillAndWhenTheSdkDoesNotStart() {
        AdPlatform.addPlacement("img", 100)
        load(9, "unknown")
        load(10, "img")
        AdPlatform.reset()
        load(1, "s1")
        assertEquals(listOf("fail 5004", "fail -5004", "fail -4001"), events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 7)) {
            val loader = adapter.getAd(activity, slot(type, "x"))!!
            loader.setVideoAdCallback(recorder())
            if (type == 1) loader.showIn(FrameLayout(activity)) else loader.show(activity)
        }
        for (type in listOf(1, 9, 7)) {
            AdPlatform.addPlacement("p$type", 100)
            load(type, "p$type").first.apply { setVideoAdCallback(recorder()); if (type == 1) showIn(null) else show(null) }
        }
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        assertEquals(List(3) { "onShowError -5008" } + List(3) { "onShowError -5014" }, codes)
    }
}
