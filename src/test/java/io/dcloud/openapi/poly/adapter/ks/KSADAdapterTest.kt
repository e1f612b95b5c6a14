package io.dcloud.openapi.poly.adapter.ks

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwad.sdk.api.AdPlatform
import io.dcloud.openapi.core.entry.DCRetryRewardEntry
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

/** The KS adapter as the ad core's host drives it, on the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class KSADAdapterTest {
    private val app = "90010"
    private val adapter = KSADAdapter()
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
        DCloudAOLSlot("ks", type, id, options.put("bidding", true).put("count", 2))

    private fun load(type: Int, id: String, options: JSONObject = JSONObject()): Pair<DCBaseAOLLoader, List<DCBaseAOL>> {
        val loader = adapter.getAd(activity, slot(type, id, options))!!
        val ads = mutableListOf<DCBaseAOL>()
        loader.init(app, "")
        loader.setLoadListener(object : IToggle.CADLoadListener {
            override fun onLoadSuccess(list: List<DCBaseAOL>) { ads += list }
            override fun onLoadFail(code: Int, message: String) { events += "fail $code $message".trim() }
        })
        loader.load(HashMap())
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
    fun splashShowsInTheContainerUntilItsCountdownEnds() {
        AdPlatform.addPlacement(101, 100)
        val (loader, ads) = load(1, "101")
        assertEquals(listOf(loader), ads)
        val box = FrameLayout(activity)
        activity.setContentView(box)
        loader.setVideoAdCallback(recorder())
        loader.showIn(box)
        tap(box, "Ad")
        idle(6)
        assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", "onClose"), events)
    }

    @Test
    fun rewardedVideoRewardsAndItsTaskCanBeQueriedAndConverted() {
        AdPlatform.addPlacement(109, 100)
        val (loader, _) = load(9, "109", JSONObject().put("userId", "u1"))
        loader.setVideoAdCallback(recorder())
        loader.show(activity)
        tap(window, "Ad")
        idle(6)
        tap(window, "Close")
        val query = object : AOLLoader.GetConvertResultListener {
            override fun onSuccess(entry: DCRetryRewardEntry, status: Int) { events += "task ${entry.productName} $status" }
            override fun onError(code: Int, message: String) { events += "task error $code" }
        }
        loader.getRetryRewardResult(query)
        loader.requestRetryRewardConvert(object : AOLLoader.RequestConvertResultListener {
            override fun onSuccess() { events += "converted" }
            override fun onError(code: Int, message: String) { events += "convert error $code" }
        })
        loader.getRetryRewardResult(query)
        assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", """onReward {"provider":"china"}""", "onClose",
            "task Ad 0", "converted", "task Ad 1"), events)
    }

    @Test
    fun fullScreenVideoCanBeSkipped() {
        AdPlatform.addPlacement(107, 100)
        val (loader, _) = load(7, "107")
        loader.setVideoAdCallback(recorder())
        loader.show(activity)
        tap(window, "Ad")
        tap(window, "Close")
        assertEquals(listOf("onShow", "onClick", "onSkip", "onClose"), events)
    }

    @Test
    fun interstitialPlaysToTheEndAndCloses() {
        AdPlatform.addPlacement(115, 100)
        val (loader, _) = load(15, "115")
        loader.setVideoAdCallback(recorder())
        loader.show(activity)
        tap(window, "Ad")
        idle(6)
        tap(window, "Close")
        assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", "onClose"), events)
    }

    @Test
    fun feedEntriesRenderOrAreLaidOutByTheHostAndReportShowClickAndClose() {
        AdPlatform.addPlacement(104, 100)
        val (_, ads) = load(4, "104")
        assertEquals(2, ads.size)
        val list = FrameLayout(activity)
        activity.setContentView(list)
        ads[0].setFeedAdCallback(recorder())
        ads[0].render()
        list.addView(ads[0].getExpressAdView(activity))
        tap(list, "Ad")
        tap(list, "Close")
        assertEquals(0, list.childCount)
        val (_, native) = load(5, "104", JSONObject().put("express", false))
        val entry = native[0] as AOLLoader.NativeAOLListener
        val title = TextView(activity).apply { text = entry.nativeAdInfo[1004].toString() }
        list.addView(title)
        native[0].setFeedAdCallback(recorder())
        entry.registerViewForInteraction(activity, list, listOf(title), emptyList(), emptyList())
        title.performClick()
        entry.dislike(activity)
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed ", "onShow", "onClicked", "onClosed "), events)
    }

    @Test
    fun drawEntryReportsTheVideo() {
        AdPlatform.addPlacement(110, 100)
        val (_, ads) = load(10, "110")
        val list = FrameLayout(activity)
        activity.setContentView(list)
        ads[0].setFeedAdCallback(recorder())
        ads[0].render()
        val view = ads[0].getExpressAdView(activity)
        list.addView(view)
        list.removeView(view)
        list.addView(view)
        idle(6)
        assertEquals(listOf("onRenderSuccess", "onShow", "onStart", "onPause", "onResume", "onEnd"), events)
    }

    @Test
    fun biddingWinAndLossReachTheSdkAds() {
        AdPlatform.addPlacement(201, 150)
        AdPlatform.addPlacement(202, 120)
        val (reward, _) = load(9, "201")
        assertEquals(150, reward.biddingECPM)
        reward.biddingSuccess(150, 120)
        val (_, feed) = load(4, "202")
        feed[0].biddingSuccess(130, 100)
        feed[1].biddingFail(200, 150, 2)
        assertEquals(listOf("win 201 150", "win 202 130", "loss 202 200 2"), AdPlatform.notices())
    }

    @Test
    fun loadFailsOnNoFillBadPlacementIdsAndAnUnknownApp() {
        AdPlatform.addPlacement(300, 0)
        load(9, "999")
        load(4, "300")
        for (id in listOf("", "abc", "0")) load(9, id)
        AdPlatform.reset()
        load(15, "115")
        assertEquals(listOf("fail 40003 no fill", "fail -40003 no fill") + List(3) { "fail -9999" } +
            "fail 40001 app id not registered: $app", events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 15, 7)) {
            val loader = adapter.getAd(activity, slot(type, "1"))!!
            loader.setVideoAdCallback(recorder())
            if (type == 1) loader.showIn(FrameLayout(activity)) else loader.show(activity)
        }
        for (type in listOf(1, 9, 15)) {
            AdPlatform.addPlacement(type.toLong(), 100)
            load(type, "$type").first.apply { setVideoAdCallback(recorder()); if (type == 1) showIn(null) else show(null) }
        }
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        assertEquals(List(4) { "onShowError -5008" } + List(3) { "onShowError -5014" }, codes)
    }
}
