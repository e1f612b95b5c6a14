package io.dcloud.openapi.poly.adapter.gm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdPlatform
import io.dcloud.openapi.core.AOLToggle
import io.dcloud.openapi.core.entry.DCloudAOLSlot
import io.dcloud.openapi.core.interfaces.AOLLoader
import io.dcloud.openapi.core.interfaces.IToggle
import io.dcloud.openapi.core.module.DCBaseAOL
import io.dcloud.openapi.core.module.DCBaseAOLLoader
import io.dcloud.openapi.poly.adapter.csj.dadpter.CDInitConfig
import io.dcloud.openapi.poly.adapter.csj.dadpter.CDRewardLoader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The GroMore adapter as the ad core's host drives it, on the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class DGMAdAdapterTest {
    private val app = "5001121"
    private val adapter = DGMAdAdapter()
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

    private fun slot(type: Int, id: String, provider: String = "gm") =
        DCloudAOLSlot(provider, type, id, JSONObject().put("bidding", true).put("count", 2))

    private fun load(type: Int, id: String, extra: Map<String, Any> = emptyMap(), appId: String = app): Pair<DCBaseAOLLoader, List<DCBaseAOL>> {
        val loader = adapter.getAd(activity, slot(type, id))!!
        val ads = mutableListOf<DCBaseAOL>()
        loader.init(appId, "")
        loader.setLoadListener(object : IToggle.CADLoadListener {
            override fun onLoadSuccess(list: List<DCBaseAOL>) { ads += list }
            override fun onLoadFail(code: Int, message: String) { events += "fail $code" }
        })
        loader.load(HashMap(extra))
        idle(0)
        return loader to ads
    }

    /** Records every callback as "name args". */
    @Suppress("UNCHECKED_CAST")
    private fun <T> recorder(): T = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(AOLLoader.RewVAOLInteractionListener::class.java, AOLLoader.DrawAOLInteractionListener::class.java)
    ) { _, method, args -> events += (listOf(method.name) + (args ?: emptyArray())).joinToString(" "); null } as T

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** A user's tap on the view showing the text. */
    private fun tap(view: View, text: String) {
        if (view is TextView && view.text.toString() == text) view.performClick()
        else if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) if (i < view.childCount) tap(view.getChildAt(i), text)
    }

    @Test
    fun splashShowsInTheContainerAndReportsClickAndClose() {
        AdPlatform.addPlacement("s1", 100.0)
        val (loader, ads) = load(1, "s1")
        assertEquals(listOf(loader), ads)
        val box = FrameLayout(activity)
        activity.setContentView(box)
        loader.setVideoAdCallback(recorder())
        loader.showIn(box)
        tap(box, "Ad")
        tap(box, "Skip")
        assertEquals(listOf("onShow", "onClick", "onClose"), events)
        assertEquals(1, box.childCount)
    }

    @Test
    fun rewardedVideoPlaysToTheEndAndTheRewardArrives() {
        AdPlatform.addPlacement("r1", 100.0)
        val (loader, _) = load(9, "r1")
        loader.setVideoAdCallback(recorder())
        loader.show(activity)
        idle(6)
        tap(window, "Close")
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china","isValid":true}""", "onClose"), events)
    }

    @Test
    fun fullScreenAndInterstitialShowAndCanBeSkipped() {
        for (type in listOf(7, 15)) {
            events.clear()
            AdPlatform.addPlacement("f$type", 100.0)
            val (loader, _) = load(type, "f$type")
            loader.setVideoAdCallback(recorder())
            loader.show(activity)
            idle(1)
            tap(window, "Ad")
            tap(window, "Close")
            assertEquals(listOf("onShow", "onClick", "onSkip", "onClose"), events)
        }
    }

    @Test
    fun feedEntriesRenderShowAndClose() {
        AdPlatform.addPlacement("n1", 100.0)
        val (loader, ads) = load(4, "n1")
        assertEquals(loader.javaClass, adapter.getAd(activity, slot(5, "n1"))!!.javaClass)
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
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed closed"), events)
        assertEquals(0, list.childCount)
    }

    @Test
    fun drawEntryReportsTheVideo() {
        AdPlatform.addPlacement("d1", 100.0)
        val (_, ads) = load(10, "d1")
        val list = FrameLayout(activity)
        activity.setContentView(list)
        val entry = ads[0]
        entry.setFeedAdCallback(recorder())
        entry.render()
        val view = entry.getExpressAdView(activity)
        list.addView(view)
        list.removeView(view)
        list.addView(view)
        idle(6)
        assertEquals(listOf("onRenderSuccess", "onShow", "onStart", "onPause", "onResume", "onEnd"), events)
    }

    @Test
    fun biddingWinAndLossReachTheSdkAd() {
        AdPlatform.addPlacement("b1", 150.0)
        val (_, ads) = load(4, "b1")
        assertEquals(listOf(150, 150), ads.map { it.biddingECPM })
        ads[0].biddingSuccess(150, 120)
        ads[1].biddingFail(200, 150, 2)
        assertEquals(listOf("win b1 150.0", "loss b1 200.0 2"), AdPlatform.notices())
    }

    @Test
    fun hostAdWinsTheMediationAndShowsAsSubAd() {
        AdPlatform.addPlacement("host", 300.0)
        AdPlatform.addPlacement("gm1", 100.0)
        AdPlatform.addCustomNetwork("gm1", CDInitConfig::class.java.name, CDRewardLoader::class.java.name)
        val hostAd = adapter.getAd(activity, slot(9, "host", provider = "csj"))!!
        hostAd.init(app, "")
        val toggle = AOLToggle(listOf(hostAd))
        toggle.load()
        val (loader, _) = load(9, "gm1", mapOf("dc_adn" to toggle))
        assertEquals(300, loader.biddingECPM)
        loader.setVideoAdCallback(recorder())
        loader.show(activity)
        idle(6)
        tap(window, "Close")
        assertSame(hostAd, loader.subAd)
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china","isValid":true}""", "onClose"), events)
    }

    @Test
    fun loadFailsOnNoFillAndOnInitFailure() {
        load(9, "unknown")
        AdPlatform.reset()
        load(1, "s1")
        load(9, "r1", appId = "")
        assertEquals(listOf("fail 20001", "fail 40000", "fail -9999"), events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 7)) {
            val loader = adapter.getAd(activity, slot(type, "x"))!!
            loader.setVideoAdCallback(recorder())
            if (type == 1) loader.showIn(FrameLayout(activity)) else loader.show(activity)
        }
        AdPlatform.addPlacement("s1", 100.0)
        AdPlatform.addPlacement("r1", 100.0)
        load(1, "s1").first.apply { setVideoAdCallback(recorder()); showIn(null) }
        load(9, "r1").first.apply { setVideoAdCallback(recorder()); show(null) }
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        assertEquals(List(3) { "onShowError -5008" } + List(2) { "onShowError -5014" }, codes)
    }

    @Test
    fun unknownSlotTypesGiveNoLoader() {
        assertNull(adapter.getAd(activity, slot(3, "x")))
        assertNull(adapter.getAd(activity, slot(11, "x")))
    }
}
