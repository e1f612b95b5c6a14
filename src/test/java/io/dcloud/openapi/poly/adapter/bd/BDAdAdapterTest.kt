/*
 * Runs BDAdAdapter through the AdapterTest helpers against AdPlatform, which each test fills with
 * placements and whose notices it reads back. setUp clears AdPlatform, registers one app and
 * initialises the adapter with that app id, so placements and notices never carry over between
 * tests. Loads, shows and taps append callback names to events. Each test then compares that list,
 * or AdPlatform.notices(), with an exact expected order.
 */
package io.dcloud.openapi.poly.adapter.bd

import com.baidu.mobads.sdk.api.AdPlatform
import io.dcloud.openapi.poly.adapter.AdapterTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The Baidu adapter as the ad core's host drives it, on the SDK stand-in. */
class BDAdAdapterTest : AdapterTest(BDAdAdapter(), "bd") {
    /**
     * This id is registered with AdPlatform, passed as "appid" to init, and forwarded by load
     * below on every request.
     */
    private val app = "bd-app"

    @Before
    fun setUp() {
        // reset has to run before addApp and init, or placements and notices left by an earlier
        // test would still be there.
        AdPlatform.reset()
        AdPlatform.addApp(app)
        adapter.init(activity, JSONObject().put("appid", app))
    }

    /**
     * Fixes the app id so tests give only the slot type and placement id.
     */
    private fun load(type: Int, id: String) = load(type, id, app)

    @Test
    fun splashShowsInTheContainerAndCanBeSkipped() {
        AdPlatform.addPlacement("s1", 150)
        val (loader, ads) = load(1, "s1")
        assertEquals(listOf(loader), ads)
        show(loader)
        tap(box, "Ad")
        tap(box, "Skip")
        // The splash reports onSkip before onClose when the Skip view is tapped.
        assertEquals(listOf("onShow", "onClick", "onSkip", "onClose"), events)
    }

    @Test
    fun rewardedVideoPlaysToTheEndAndTheRewardIsVerified() {
        AdPlatform.addPlacement("r1", 150)
        show(load(9, "r1").first)
        idle(6000)
        tap(window, "Close")
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china","isValid":true}""", "onClose"), events)
    }

    @Test
    fun interstitialShowsOverTheActivity() {
        AdPlatform.addPlacement("i1", 150)
        show(load(15, "i1").first)
        tap(window, "Ad")
        tap(window, "Close")
        assertEquals(listOf("onShow", "onClick", "onClose"), events)
    }

    @Test
    fun feedEntryRendersShowsAndCloses() {
        AdPlatform.addPlacement("n1", 150)
        val (_, ads) = load(4, "n1")
        val view = render(ads.single())
        tap(view, "Ad")
        tap(view, "Close")
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed closed"), events)
        // Closing the feed entry must take its rendered view out of the container, leaving it with
        // no children.
        assertEquals(0, box.childCount)
    }

    @Test
    fun biddingNoticesReachTheSdk() {
        AdPlatform.addPlacement("b1", 150)
        AdPlatform.addPlacement("b2", 90)
        val (loader, _) = load(9, "b1")
        val (_, ads) = load(4, "b2")
        assertEquals(listOf(150, 90), listOf(loader.biddingECPM, ads[0].biddingECPM))
        // Loss reasons 2, 1 and 0 must reach the SDK as 203, 100 and 900 in that order, as the
        // expected notices show.
        for (reason in listOf(2, 1, 0)) loader.biddingFail(200, 150, reason)
        ads[0].biddingSuccess(90, 80)
        assertEquals(listOf("loss b1 203", "loss b1 100", "loss b1 900", "win b2 80"), AdPlatform.notices())
    }

    @Test
    fun loadFailsWithoutFillOrWhenTheVideoDoesNotDownload() {
        load(9, "none")
        load(4, "none")
        AdPlatform.addPlacement("i2", 150)
        AdPlatform.breakVideo("i2")
        load(15, "i2")
        // Both unfilled loads fail, with -1 for type 9 and 3040 for type 4; type 15 is filled but
        // fails with -1 once breakVideo is set.
        assertEquals(listOf("fail -1 no fill", "fail 3040 no fill", "fail -1 缓存物料失败"), events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 15)) show(adapter.getAd(activity, slot(type, "x"))!!)
        AdPlatform.addPlacement("s1", 150)
        AdPlatform.addPlacement("r1", 150)
        show(load(1, "s1").first, null)
        show(load(9, "r1").first, null)
        // Only the first two words are compared, so the message after the code can change without
        // breaking the test.
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        // The three show calls on getAd results that were never loaded give -5008. The two loaded
        // ads shown with a null second argument give -5014.
        assertEquals(List(3) { "onShowError -5008" } + List(2) { "onShowError -5014" }, codes)
    }
}
