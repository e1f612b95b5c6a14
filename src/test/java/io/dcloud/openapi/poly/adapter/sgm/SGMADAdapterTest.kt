/*
 * Runs SGMADAdapter through the AdapterTest helpers against AdPlatform, which registers each app
 * together with a key, and every load sends both. setUp resets AdPlatform, registers the pair and
 * initialises the adapter with appid and appkey. The tests check callback order for splash,
 * rewarded, full-screen and interstitial shows, and load and show failures. They also check that
 * bidding win, loss and show notices reach AdPlatform as keyed maps.
 */
package io.dcloud.openapi.poly.adapter.sgm

import com.sigmob.windad.AdPlatform
import io.dcloud.openapi.poly.adapter.AdapterTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The Sigmob adapter as the ad core's host drives it, on the SDK stand-in. */
class SGMADAdapterTest : AdapterTest(SGMADAdapter(), "sgm") {
    private val app = "sgm-app"
    /**
     * Must match the key given to addApp; a load sent with any other key fails.
     */
    private val key = "sgm-key"

    @Before
    fun setUp() {
        AdPlatform.reset()
        AdPlatform.addApp(app, key)
        adapter.init(activity, JSONObject().put("appid", app).put("appkey", key))
    }

    /**
     * Tests can override the key to exercise the missing-key failure.
     */
    private fun load(type: Int, id: String, appKey: String = key) = load(type, id, app, appKey)

    @Test
    fun splashShowsInTheContainerAndCanBeSkipped() {
        AdPlatform.addPlacement("s1", 150)
        val (loader, ads) = load(1, "s1")
        assertEquals(listOf(loader), ads)
        show(loader)
        tap(box, "Ad")
        tap(box, "Skip")
        assertEquals(listOf("onShow", "onClick", "onSkip", "onClose"), events)
    }

    @Test
    fun rewardedVideoRewardsThenEnds() {
        AdPlatform.addPlacement("r1", 150)
        show(load(9, "r1").first)
        idle(6000)
        tap(window, "Close")
        // Here onReward comes before onVideoPlayEnd.
        assertEquals(listOf("onShow", """onReward {"provider":"china"}""", "onVideoPlayEnd", "onClose"), events)
    }

    @Test
    fun fullScreenAndInterstitialShowOverTheActivity() {
        for (type in listOf(7, 15)) {
            events.clear()
            AdPlatform.addPlacement("i$type", 150)
            show(load(type, "i$type").first)
            tap(window, "Ad")
            tap(window, "Close")
            // For both types onVideoPlayEnd comes first, even though Ad is tapped before Close.
            assertEquals(listOf("onShow", "onVideoPlayEnd", "onClick", "onClose"), events)
        }
    }

    @Test
    fun biddingNoticesReachTheSdk() {
        AdPlatform.addPlacement("b1", 150)
        AdPlatform.addPlacement("b2", 90)
        val (splash, _) = load(1, "b1")
        val (inters, _) = load(15, "b2")
        assertEquals(listOf(150, 90), listOf(splash.biddingECPM, inters.biddingECPM))
        splash.biddingSuccess(150, 90)
        inters.biddingFail(150, 90, 2)
        show(splash)
        // The win map carries both biddingSuccess arguments as AUCTION_PRICE and
        // HIGHEST_LOSS_PRICE, and showing sends "show b1 150". The loss with reason 2 reaches the
        // SDK as LOSS_REASON=1 with ADN_ID=10001.
        assertEquals(listOf("win b1 {AUCTION_PRICE=150, CURRENCY=CNY, HIGHEST_LOSS_PRICE=90}",
            "loss b2 {ADN_ID=10001, AUCTION_PRICE=150, CURRENCY=CNY, LOSS_REASON=1}", "show b1 150"), AdPlatform.notices())
    }

    @Test
    fun loadFailsWithoutFillAndWithoutAppKey() {
        load(9, "none")
        AdPlatform.reset()
        // The app and key are registered again after reset, so the following failure can only come
        // from the empty key passed to this load.
        AdPlatform.addApp(app, key)
        AdPlatform.addPlacement("s1", 150)
        load(1, "s1", appKey = "")
        assertEquals(listOf("fail 600100 no fill", "fail -4001 app id or app key not registered: sgm-app"), events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 15)) show(adapter.getAd(activity, slot(type, "x"))!!)
        AdPlatform.addPlacement("s1", 150)
        AdPlatform.addPlacement("r1", 150)
        show(load(1, "s1").first, null)
        show(load(9, "r1").first, null)
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        // -5008 for the three unloaded types, and -5014 for two loaded ads shown with a null
        // second argument.
        assertEquals(List(3) { "onShowError -5008" } + List(2) { "onShowError -5014" }, codes)
    }
}
