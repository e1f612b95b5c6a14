/*
 * Runs DGMAdAdapter through the AdapterTest helpers against AdPlatform, with count = 2 feed
 * entries per load and placement prices given as doubles. setUp resets AdPlatform, registers the
 * app and initialises the adapter, and load passes an optional extra map along with each request.
 * Most tests check callback order in events. The mediation test first loads a separate adapter's
 * ad through AOLToggle and hands that toggle in as "dc_adn", so this adapter can pick the
 * higher-priced ad and show it as its sub-ad.
 */
package io.dcloud.openapi.poly.adapter.gm

import com.bytedance.sdk.openadsdk.AdPlatform
import io.dcloud.openapi.core.AOLToggle
import io.dcloud.openapi.poly.adapter.AdapterTest
import io.dcloud.openapi.poly.adapter.csj.dadpter.CDInitConfig
import io.dcloud.openapi.poly.adapter.csj.dadpter.CDRewardLoader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test

/** The GroMore adapter as the ad core's host drives it, on the SDK stand-in. */
class DGMAdAdapterTest : AdapterTest(DGMAdAdapter(), "gm", count = 2) {
    /**
     * Registered with AdPlatform, sent as "appid" to init, and repeated in the app-not-registered
     * failure message.
     */
    private val app = "5001121"

    @Before
    fun setUp() {
        AdPlatform.reset()
        AdPlatform.addApp(app)
        adapter.init(activity, JSONObject().put("appid", app))
    }

    /**
     * The extra map carries host objects, such as the toggle under "dc_adn", into the load.
     */
    private fun load(type: Int, id: String, extra: Map<String, Any> = emptyMap()) = load(type, id, app, extra = extra)

    @Test
    fun splashShowsInTheContainerAndReportsClickAndClose() {
        AdPlatform.addPlacement("s1", 100.0)
        val (loader, ads) = load(1, "s1")
        assertEquals(listOf(loader), ads)
        show(loader)
        tap(box, "Ad")
        tap(box, "Skip")
        assertEquals(listOf("onShow", "onClick", "onClose"), events)
        // The splash view is still in the container after Skip and close, unlike feed entries,
        // which leave the box empty.
        assertEquals(1, box.childCount)
    }

    @Test
    fun rewardedVideoPlaysToTheEndAndTheRewardArrives() {
        AdPlatform.addPlacement("r1", 100.0)
        show(load(9, "r1").first)
        idle(6000)
        tap(window, "Close")
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china","isValid":true}""", "onClose"), events)
    }

    @Test
    fun fullScreenAndInterstitialShowAndCanBeSkipped() {
        for (type in listOf(7, 15)) {
            events.clear()
            AdPlatform.addPlacement("f$type", 100.0)
            show(load(type, "f$type").first)
            idle(1000)
            tap(window, "Ad")
            tap(window, "Close")
            // Both types expect onSkip after the Close tap. The idle(1000) before the taps is part
            // of that sequence.
            assertEquals(listOf("onShow", "onClick", "onSkip", "onClose"), events)
        }
    }

    @Test
    fun feedEntriesRenderShowAndClose() {
        AdPlatform.addPlacement("n1", 100.0)
        val (loader, ads) = load(4, "n1")
        // Slot types 4 and 5 must produce the same loader class.
        assertEquals(loader.javaClass, adapter.getAd(activity, slot(5, "n1"))!!.javaClass)
        assertEquals(2, ads.size)
        val view = render(ads[0])
        tap(view, "Ad")
        tap(view, "Close")
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed closed"), events)
        assertEquals(0, box.childCount)
    }

    @Test
    fun drawEntryReportsTheVideo() {
        AdPlatform.addPlacement("d1", 100.0)
        val (_, ads) = load(10, "d1")
        val view = render(ads[0])
        // Removing the rendered view and adding it back is what the expected list matches with
        // onPause and onResume between onStart and onEnd.
        box.removeView(view)
        box.addView(view)
        idle(6000)
        assertEquals(listOf("onRenderSuccess", "onShow", "onStart", "onPause", "onResume", "onEnd"), events)
    }

    @Test
    fun biddingWinAndLossReachTheSdkAd() {
        AdPlatform.addPlacement("b1", 150.0)
        val (_, ads) = load(4, "b1")
        // Both entries from one load report the placement's price, truncated to the integer 150.
        assertEquals(listOf(150, 150), ads.map { it.biddingECPM })
        ads[0].biddingSuccess(150, 120)
        ads[1].biddingFail(200, 150, 2)
        // Notices keep the double form of the prices, and the loss reason 2 is passed through
        // unchanged.
        assertEquals(listOf("win b1 150.0", "loss b1 200.0 2"), AdPlatform.notices())
    }

    @Test
    fun hostAdWinsTheMediationAndShowsAsSubAd() {
        AdPlatform.addPlacement("host", 300.0)
        AdPlatform.addPlacement("gm1", 100.0)
        // Registers gm1 as a custom network backed by the CDInitConfig and CDRewardLoader classes,
        // so its ads can come from the host side.
        AdPlatform.addCustomNetwork("gm1", CDInitConfig::class.java.name, CDRewardLoader::class.java.name)
        // The host ad comes from a type 9 slot with provider "csj". It is initialised with the app
        // id and an empty second argument, then loaded by the toggle before this adapter loads.
        val hostAd = adapter.getAd(activity, slot(9, "host", provider = "csj"))!!
        hostAd.init(app, "")
        val toggle = AOLToggle(listOf(hostAd))
        toggle.load()
        val (loader, _) = load(9, "gm1", mapOf("dc_adn" to toggle))
        // The loader reports 300, the host placement's price, instead of gm1's own 100.
        assertEquals(300, loader.biddingECPM)
        show(loader)
        idle(6000)
        tap(window, "Close")
        // The shown ad must be the very host ad object, not a copy.
        assertSame(hostAd, loader.subAd)
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china","isValid":true}""", "onClose"), events)
    }

    @Test
    fun loadFailsOnNoFillAndOnInitFailure() {
        load(9, "unknown")
        AdPlatform.reset()
        load(1, "s1")
        load(9, "r1", appId = "")
        // An unknown placement gives 20001. After reset the app is unknown and fails with 40000.
        // An empty app id fails with -9999 and no message.
        assertEquals(listOf("fail 20001 no fill", "fail 40000 app id not registered: $app", "fail -9999"), events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 7)) show(adapter.getAd(activity, slot(type, "x"))!!)
        AdPlatform.addPlacement("s1", 100.0)
        AdPlatform.addPlacement("r1", 100.0)
        show(load(1, "s1").first, null)
        show(load(9, "r1").first, null)
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        assertEquals(List(3) { "onShowError -5008" } + List(2) { "onShowError -5014" }, codes)
    }

    @Test
    fun unknownSlotTypesGiveNoLoader() {
        assertNull(adapter.getAd(activity, slot(3, "x")))
        // Slot types 3 and 11 return null, so callers must check for null before using the loader.
        assertNull(adapter.getAd(activity, slot(11, "x")))
    }
}
