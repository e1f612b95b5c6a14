/*
 * Runs HWAdAdapter through the AdapterTest helpers against AdPlatform. No app is registered, and
 * loads pass an empty app id. The integer given to addPlacement sets when a load completes against
 * the idle time the tests advance. A splash load fails with "timeout" if it is still pending, and
 * the other types check show, click, reward and close order in events. setUp resets AdPlatform and
 * initialises the adapter with an empty JSON object.
 */
package io.dcloud.openapi.poly.adapter.hw

import com.huawei.hms.ads.AdPlatform
import io.dcloud.openapi.poly.adapter.AdapterTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The Huawei adapter as the ad core's host drives it, on the SDK stand-in. */
class HWAdAdapterTest : AdapterTest(HWAdAdapter(), "hw") {

    @Before
    fun setUp() {
        AdPlatform.reset()
        adapter.init(activity, JSONObject())
    }

    /**
     * The app id is always empty because setUp registers no app.
     */
    private fun load(type: Int, id: String) = load(type, id, "")

    @Test
    fun splashShowsInTheContainerBeforeTheTimeout() {
        AdPlatform.addPlacement("s1", 2000)
        val (loader, ads) = load(1, "s1")
        // idle(4000) runs past the placement's 2000, so the splash is delivered before it is
        // shown.
        idle(4000)
        assertEquals(listOf(loader), ads)
        show(loader)
        tap(box, "Ad")
        tap(box, "Skip")
        assertEquals(listOf("onShow", "onClick", "onClose"), events)
    }

    @Test
    fun splashLoadTimesOutAfterThreeSeconds() {
        AdPlatform.addPlacement("slow", 5000)
        val (loader, ads) = load(1, "slow")
        idle(2999)
        // After 2999 ms, a splash whose placement was added with 5000 still reports adStatus -1
        // and no event.
        assertEquals(-1, loader.adStatus)
        idle(1)
        // The failure is asserted only after a further 3001 ms, and the result list must stay
        // empty.
        idle(3000)
        assertEquals(listOf("fail -1 timeout"), events)
        assertTrue(ads.isEmpty())
    }

    @Test
    fun rewardedVideoPlaysToTheEndAndRewards() {
        AdPlatform.addPlacement("r1", 100)
        val (loader, _) = load(9, "r1")
        // idle(100) matches the placement's value so the video is loaded before show.
        idle(100)
        show(loader)
        idle(6000)
        tap(window, "Close")
        // The reward JSON holds only the provider.
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china"}""", "onClose"), events)
    }

    @Test
    fun interstitialShowsOverTheActivity() {
        AdPlatform.addPlacement("i1", 0)
        show(load(15, "i1").first)
        tap(window, "Ad")
        tap(window, "Close")
        assertEquals(listOf("onShow", "onClick", "onClose"), events)
    }

    @Test
    fun nativeFeedRendersShowsAndIsDisliked() {
        AdPlatform.addPlacement("n1", 0)
        val (_, ads) = load(4, "n1")
        val view = render(ads.single())
        tap(view, "Ad")
        tap(view, "Close")
        // Dislike reports onClosed with an empty reason and removes the rendered view from the
        // box.
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed "), events)
        assertEquals(0, box.childCount)
    }

    @Test
    fun loadFailsWithoutFill() {
        for (type in listOf(1, 9, 15, 4)) load(type, "none")
        idle(3000)
        // All four types fail with code 3 and no message, but only after idle(3000).
        assertEquals(List(4) { "fail 3" }, events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 15)) show(adapter.getAd(activity, slot(type, "x"))!!)
        AdPlatform.addPlacement("s1", 0)
        AdPlatform.addPlacement("r1", 0)
        show(load(1, "s1").first, null)
        show(load(9, "r1").first, null)
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        // -5008 for the three unloaded types, and -5014 for two loaded ads shown with a null
        // second argument.
        assertEquals(List(3) { "onShowError -5008" } + List(2) { "onShowError -5014" }, codes)
    }
}
