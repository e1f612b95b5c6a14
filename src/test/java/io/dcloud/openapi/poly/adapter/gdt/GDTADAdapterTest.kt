/*
 * Runs GDTADAdapter through the AdapterTest helpers against AdPlatform, with count = 2 so that
 * feed loads return two entries. setUp resets AdPlatform, registers the app and initialises the
 * adapter, and every load then carries that app id plus optional JSON options. The tests cover
 * splash, rewarded, full-screen and interstitial shows, express and self-rendered feeds, and a
 * video feed whose attach state is changed. They also cover bidding notices and load and show
 * failures. Each test checks the recorded events or AdPlatform.notices() in exact order.
 */
package io.dcloud.openapi.poly.adapter.gdt

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.AdPlatform
import io.dcloud.openapi.core.interfaces.AOLLoader
import io.dcloud.openapi.poly.adapter.AdapterTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The GDT adapter as the ad core's host drives it, on the SDK stand-in. */
class GDTADAdapterTest : AdapterTest(GDTADAdapter(), "gdt", count = 2) {
    /**
     * Registered with AdPlatform and sent as "appid"; the app-not-registered message in the load
     * failure test repeats it.
     */
    private val app = "1110"

    @Before
    fun setUp() {
        AdPlatform.reset()
        AdPlatform.addApp(app)
        adapter.init(activity, JSONObject().put("appid", app))
    }

    /**
     * Options such as userId, intersType and express go to the load unchanged, and the default is
     * an empty object.
     */
    private fun load(type: Int, id: String, options: JSONObject = JSONObject()) = load(type, id, app, options = options)

    @Test
    fun splashShowsInTheContainerAndReportsClickAndSkip() {
        AdPlatform.addPlacement("s1", 100)
        val (loader, ads) = load(1, "s1")
        assertEquals(listOf(loader), ads)
        show(loader)
        tap(box, "Ad")
        tap(box, "Skip")
        idle(6000)
        // No onSkip is recorded for this splash after Skip is tapped; onClose is expected only
        // after idle(6000).
        assertEquals(listOf("onShow", "onClick", "onClose"), events)
    }

    @Test
    fun rewardedVideoPlaysToTheEndAndTheRewardArrives() {
        AdPlatform.addPlacement("r1", 100)
        show(load(9, "r1", JSONObject().put("userId", "u1")).first)
        idle(6000)
        tap(window, "Close")
        // The reward JSON here holds only the provider, with no isValid field.
        assertEquals(listOf("onShow", "onVideoPlayEnd", """onReward {"provider":"china"}""", "onClose"), events)
    }

    @Test
    fun fullScreenAndPopUpInterstitialFollowTheInterstitialType() {
        val popups = mutableListOf<Boolean>()
        // Each pair is a slot type and an intersType option; the placement id joins both, so every
        // round uses its own placement.
        for ((type, intersType) in listOf(7 to 0, 15 to 0, 15 to 1)) {
            // Clearing events per round lets the same expected list be asserted each time.
            events.clear()
            AdPlatform.addPlacement("f$type$intersType", 100)
            show(load(type, "f$type$intersType", JSONObject().put("intersType", intersType)).first)
            // Records whether the ad view's parent is narrower than match-parent, which marks the
            // pop-up layout.
            popups += find(window, "Ad")!!.parent.let { (it as View).layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT }
            tap(window, "Ad")
            idle(6000)
            tap(window, "Close")
            assertEquals(listOf("onShow", "onClick", "onVideoPlayEnd", "onClose"), events)
        }
        // Only type 15 with intersType 1 is laid out as a pop-up, while type 7 and type 15 with
        // intersType 0 fill the width.
        assertEquals(listOf(false, false, true), popups)
    }

    @Test
    fun expressFeedEntriesRenderShowAndClose() {
        AdPlatform.addPlacement("n1", 100)
        val (_, ads) = load(4, "n1")
        assertEquals(2, ads.size)
        val view = render(ads[0])
        tap(view, "Ad")
        tap(view, "Close")
        // The close reason after onClosed is empty for this adapter.
        assertEquals(listOf("onRenderSuccess", "onShow", "onClicked", "onClosed "), events)
    }

    @Test
    fun selfRenderFeedKeepsTheHostLayoutAndReportsShowClickAndDislike() {
        AdPlatform.addPlacement("u1", 100)
        val (_, ads) = load(5, "u1", JSONObject().put("express", false))
        val entry = ads[0] as AOLLoader.NativeAOLListener
        val info = entry.nativeAdInfo
        // The info map must hold "Ad", "Open" and 2 under keys 1004, 1000 and 1008. The host views
        // below are built from the first two.
        assertEquals(listOf("Ad", "Open", 2), listOf(info[1004], info[1000], info[1008]))
        val background = View(activity)
        val title = TextView(activity).apply { text = info[1004].toString() }
        val button = TextView(activity).apply { text = info[1000].toString() }
        listOf(background, title, button).forEach(box::addView)
        ads[0].setFeedAdCallback(recorder())
        // The button is passed in the first list and the title in the second, and the box holds
        // the host's own views.
        entry.registerViewForInteraction(activity, box, listOf(button), listOf(title), emptyList())
        // Registration puts a NativeAdContainer at index 0 of the box.
        val container = box.getChildAt(0) as NativeAdContainer
        // The container must hold the host's three views in their original order, so the host
        // layout survives registration.
        assertEquals(listOf(background, title, button), (0 until container.childCount).map(container::getChildAt))
        button.performClick()
        // dislike must report onClosed with an empty reason, just as a close tap does.
        entry.dislike(activity)
        assertEquals(listOf("onShow", "onClicked", "onClosed "), events)
    }

    @Test
    fun drawEntryPlaysItsVideoInTheMediaView() {
        // This placement gets a third argument, which the other tests do not pass.
        AdPlatform.addPlacement("d1", 100, 2)
        val (_, ads) = load(10, "d1")
        val entry = ads[0] as AOLLoader.NativeAOLListener
        ads[0].setFeedAdCallback(recorder())
        box.addView(entry.getVideoView(activity))
        entry.registerViewForInteraction(activity, box, emptyList(), emptyList(), emptyList())
        val page = box.parent as ViewGroup
        // Removing the box from its page and adding it back is what the expected list matches with
        // onPause followed by onResume.
        page.removeView(box)
        page.addView(box)
        idle(6000)
        assertEquals(listOf("onShow", "onStart", "onPause", "onResume", "onEnd"), events)
    }

    @Test
    fun biddingWinAndLossReachTheSdkAndTheWonPriceGoesWithTheSplash() {
        AdPlatform.addPlacement("b1", 150)
        AdPlatform.addPlacement("b2", 120)
        val (splash, _) = load(1, "b1")
        assertEquals(150, splash.biddingECPM)
        splash.biddingSuccess(150, 120)
        val container = box
        // showIn runs on a separate thread, which is joined before idle(0) runs on the test
        // thread. The price notice for b1 comes after its win notice.
        Thread { splash.showIn(container) }.apply { start(); join() }
        idle(0)
        val (_, feed) = load(4, "b2")
        // The loss goes out with reason 1 although 2 was passed, and the second feed entry carries
        // the placement id b2.
        feed[1].biddingFail(200, 150, 2)
        // The won price 150 from biddingSuccess reappears in the price notice sent when the splash
        // shows.
        assertEquals(listOf("win b1 150", "price b1 150", "loss b2 200 1"), AdPlatform.notices())
    }

    @Test
    fun loadFailsOnNoFillAndWhenTheSdkDoesNotStart() {
        AdPlatform.addPlacement("img", 100)
        load(9, "unknown")
        load(10, "img")
        AdPlatform.reset()
        load(1, "s1")
        // An unknown placement with type 9 gives 5004. A filled placement loaded as type 10 gives
        // -5004. After reset the app is unknown, so the splash fails at start.
        assertEquals(listOf("fail 5004 no fill", "fail -5004 no fill", "fail -4001 app id not registered: $app"), events)
    }

    @Test
    fun showErrorsBeforeLoadAndWithoutActivityOrContainer() {
        for (type in listOf(1, 9, 7)) show(adapter.getAd(activity, slot(type, "x"))!!)
        for (type in listOf(1, 9, 7)) {
            AdPlatform.addPlacement("p$type", 100)
            show(load(type, "p$type").first, null)
        }
        val codes = events.map { it.split(" ").take(2).joinToString(" ") }
        // Types 1, 9 and 7 all give -5008 when shown unloaded, and -5014 when loaded and shown
        // with a null second argument.
        assertEquals(List(3) { "onShowError -5008" } + List(3) { "onShowError -5014" }, codes)
    }
}
