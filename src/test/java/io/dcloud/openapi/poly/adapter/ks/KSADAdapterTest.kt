/*
 * Runs KSADAdapter through the AdapterTest helpers against AdPlatform, whose placements are
 * numeric ids that load receives as strings. setUp resets AdPlatform, registers the app and
 * initialises the adapter, and count = 2 gives two feed entries per load. Beyond show and close
 * order, the tests query and convert the rewarded video's retry task through a pair of listener
 * objects. They also lay out a self-rendered feed entry in host views and check bidding notices.
 * Placement ids that are not usable numbers fail the load before any request for fill.
 */
package io.dcloud.openapi.poly.adapter.ks

import android.widget.TextView
import com.kwad.sdk.api.AdPlatform
import io.dcloud.openapi.core.entry.DCRetryRewardEntry
import io.dcloud.openapi.core.interfaces.AOLLoader
import io.dcloud.openapi.poly.adapter.AdapterTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The KS adapter as the ad core's host drives it, on the SDK stand-in. */
class KSADAdapterTest : AdapterTest(KSADAdapter(), "ks", count = 2) {
    /**
     * Registered with AdPlatform, sent as "appid", and repeated in the unknown-app failure
     * message.
     */
    private val app = "90010"

    @Before
    fun setUp() {
        AdPlatform.reset()
        AdPlatform.addApp(app)
        adapter.init(activity, JSONObject().put("appid", app))
    }

    /**
     * Options such as userId and express are forwarded to the load unchanged.
     */
    private fun load(type: Int, id: String, options: JSONObject = JSONObject()) = load(type, id, app, options = options)

    @Test
    fun splashShowsInTheContainerUntilItsCountdownEnds() {
        AdPlatform.addPlacement(101, 100)
        val (loader, ads) = load(1, "101")
        assertEquals(listOf(loader), ads)
        show(loader)
        tap(box, "Ad")
        idle(6000)
        // No skip is tapped. After idle(6000) the splash reports onVideoPlayEnd and then onClose
        // on its own.
        assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", "onClose"), events)
    }

    @Test
    fun rewardedVideoRewardsAndItsTaskCanBeQueriedAndConverted() {
        AdPlatform.addPlacement(109, 100)
        val (loader, _) = load(9, "109", JSONObject().put("userId", "u1"))
        show(loader)
        tap(window, "Ad")
        idle(6000)
        tap(window, "Close")
        // One listener object is reused for both queries, so each result is appended in call
        // order.
        val query = object : AOLLoader.GetConvertResultListener {
            override fun onSuccess(entry: DCRetryRewardEntry, status: Int) { events += "task ${entry.productName} $status" }
            override fun onError(code: Int, message: String) { events += "task error $code" }
        }
        // Before conversion the task reports product "Ad" with status 0.
        loader.getRetryRewardResult(query)
        loader.requestRetryRewardConvert(object : AOLLoader.RequestConvertResultListener {
            override fun onSuccess() { events += "converted" }
            override fun onError(code: Int, message: String) { events += "convert error $code" }
        })
        // After a successful conversion the same query reports status 1.
        loader.getRetryRewardResult(query)
        assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", """onReward {"provider":"china"}""", "onClose",
            "task Ad 0", "converted", "task Ad 1"), events)
    }

    @Test
    fun fullScreenVideoCanBeSkipped() {
        AdPlatform.addPlacement(107, 100)
        show(load(7, "107").first)
        tap(window, "Ad")
        tap(window, "Close")
        // A Close tap before the end reports onSkip before onClose.
        assertEquals(listOf("onShow", "onClick", "onSkip", "onClose"), events)
    }

    @Test
    fun interstitialPlaysToTheEndAndCloses() {
        AdPlatform.addPlacement(115, 100)
        show(load(15, "115").first)
        tap(window, "Ad")
        idle(6000)
        tap(window, "Close")
        assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", "onClose"), events)
    }

    @Test
    fun feedEntriesRenderOrAreLaidOutByTheHostAndReportShowClickAndClose() {
        AdPlatform.addPlacement(104, 100)
        val (_, ads) = load(4, "104")
        assertEquals(2, ads.size)
        // The express entry is tapped through the box because render adds its view there.
        render(ads[0])
        tap(box, "Ad")
        tap(box, "Close")
        // Closing removes the rendered view, so the box is empty before the self-rendered entry is
        // laid out in it.
        assertEquals(0, box.childCount)
        val (_, native) = load(5, "104", JSONObject().put("express", false))
        val entry = native[0] as AOLLoader.NativeAOLListener
        val title = TextView(activity).apply { text = entry.nativeAdInfo[1004].toString() }
        box.addView(title)
        native[0].setFeedAdCallback(recorder())
        // The title goes in the first list, so clicking it reports onClicked.
        entry.registerViewForInteraction(activity, box, listOf(title), emptyList(), emptyList())
        title.performClick()
        entry.dislike(activity)
        // Both paths report onClosed with an empty reason, and the self-rendered one records no
        // onRenderSuccess.
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed ", "onShow", "onClicked", "onClosed "), events)
    }

    @Test
    fun drawEntryReportsTheVideo() {
        AdPlatform.addPlacement(110, 100)
        val (_, ads) = load(10, "110")
        val view = render(ads[0])
        box.removeView(view)
        box.addView(view)
        idle(6000)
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
        // Both feed entries notify under the placement id 202, and loss reason 2 passes through
        // unchanged.
        assertEquals(listOf("win 201 150", "win 202 130", "loss 202 200 2"), AdPlatform.notices())
    }

    @Test
    fun loadFailsOnNoFillBadPlacementIdsAndAnUnknownApp() {
        AdPlatform.addPlacement(300, 0)
        load(9, "999")
        load(4, "300")
        // An empty, non-numeric or zero placement id each fail with -9999.
        for (id in listOf("", "abc", "0")) load(9, id)
        AdPlatform.reset()
        load(15, "115")
        // Type 9 without fill gives 40003, type 4 gives -40003, and after reset the app is unknown
        // with 40001.
        assertEquals(listOf("fail 40003 no fill", "fail -40003 no fill") + List(3) { "fail -9999" } +
            "fail 40001 app id not registered: $app", events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 15, 7)) show(adapter.getAd(activity, slot(type, "1"))!!)
        for (type in listOf(1, 9, 15)) {
            // The placement id equals the slot type here, registered as a Long and loaded as its
            // string.
            AdPlatform.addPlacement(type.toLong(), 100)
            show(load(type, "$type").first, null)
        }
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        // All four types give -5008 when unloaded. Types 1, 9 and 15, loaded and shown with a null
        // second argument, give -5014.
        assertEquals(List(4) { "onShowError -5008" } + List(3) { "onShowError -5014" }, codes)
    }
}
