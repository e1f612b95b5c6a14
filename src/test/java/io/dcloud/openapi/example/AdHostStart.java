/*
 * Drives each ad network adapter as the ad core host would and prints every step instead of
 * asserting. For each Network, run() first registers the app and placements with that network's
 * SDK through its platform Runnable, creates the adapter by class name, applies privacy, init and
 * personal-ad settings, then walks the slots array and hands each loader to runSlot. runSlot
 * loads, shows the loader itself or renders each other ad into a feed column, waits, saves a PNG
 * of the window, and taps Ad, Skip and Close before detaching its views and destroying the loader.
 * One Activity, built in run(), is shared by every network and slot.
 */
package io.dcloud.openapi.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdPlatform;

import io.dcloud.openapi.core.DCloudAOLManager;
import io.dcloud.openapi.core.adapter.IAdAdapter;
import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AdUtil;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ad core host's part for each network: set the adapter up, then per slot type getAd, init,
 * load, show, tap the ad and close it as a user would. Prints every callback and saves a PNG of the
 * window while each ad shows (target/ad-<network>-<type>.png).
 * Run: mvn -B -q test -Dtest=AdHostStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdHostStart {

    /** One entry per network: key, adapter, app id and key, slot id per type, the network's set-up. */
    static final List<Network> NETWORKS = Arrays.asList(
            new Network("gm", "io.dcloud.openapi.poly.adapter.gm.DGMAdAdapter", "5001121", "",
                    new Object[]{1, "gm-splash", 9, "gm-reward", 7, "gm-full", 15, "gm-inters", 4, "gm-feed", 10, "gm-draw"},
                    () -> {
                        // The placement ids registered here mirror the slot ids listed above, so
                        // every slot that run() requests for this network has a placement.
                        AdPlatform.addApp("5001121");
                        for (String id : new String[]{"gm-splash", "gm-reward", "gm-full", "gm-inters", "gm-feed", "gm-draw"}) {
                            AdPlatform.addPlacement(id, 150);
                        }
                    }),
            new Network("bd", "io.dcloud.openapi.poly.adapter.bd.BDAdAdapter", "bd-app", "",
                    new Object[]{1, "bd-splash", 9, "bd-reward", 15, "bd-inters", 4, "bd-feed"},
                    () -> {
                        com.baidu.mobads.sdk.api.AdPlatform.addApp("bd-app");
                        for (String id : new String[]{"bd-splash", "bd-reward", "bd-inters", "bd-feed"}) {
                            com.baidu.mobads.sdk.api.AdPlatform.addPlacement(id, 120);
                        }
                    }),
            new Network("hw", "io.dcloud.openapi.poly.adapter.hw.HWAdAdapter", "", "",
                    new Object[]{1, "hw-splash", 9, "hw-reward", 15, "hw-inters", 4, "hw-feed"},
                    () -> {
                        // No app is registered for this network; only its placements are added.
                        for (String id : new String[]{"hw-splash", "hw-reward", "hw-inters", "hw-feed"}) {
                            com.huawei.hms.ads.AdPlatform.addPlacement(id, 0);
                        }
                    }),
            new Network("sgm", "io.dcloud.openapi.poly.adapter.sgm.SGMADAdapter", "sgm-app", "sgm-key",
                    new Object[]{1, "sgm-splash", 9, "sgm-reward", 7, "sgm-full", 15, "sgm-inters"},
                    () -> {
                        com.sigmob.windad.AdPlatform.addApp("sgm-app", "sgm-key");
                        for (String id : new String[]{"sgm-splash", "sgm-reward", "sgm-full", "sgm-inters"}) {
                            com.sigmob.windad.AdPlatform.addPlacement(id, 130);
                        }
                    }),
            new Network("gdt", "io.dcloud.openapi.poly.adapter.gdt.GDTADAdapter", "1110", "",
                    new Object[]{1, "gdt-splash", 9, "gdt-reward", 7, "gdt-full", 15, "gdt-inters", 4, "gdt-feed", 10, "gdt-draw"},
                    () -> {
                        com.qq.e.comm.AdPlatform.addApp("1110");
                        for (String id : new String[]{"gdt-splash", "gdt-reward", "gdt-full", "gdt-inters", "gdt-feed"}) {
                            com.qq.e.comm.AdPlatform.addPlacement(id, 120);
                        }
                        // gdt-draw is registered through a three-argument overload, unlike the
                        // other placements of this network.
                        com.qq.e.comm.AdPlatform.addPlacement("gdt-draw", 120, 2);
                    }),
            new Network("ks", "io.dcloud.openapi.poly.adapter.ks.KSADAdapter", "90010", "",
                    new Object[]{1, "1001", 9, "1009", 7, "1007", 15, "1015", 4, "1004", 10, "1010"},
                    () -> {
                        com.kwad.sdk.api.AdPlatform.addApp("90010");
                        // This SDK takes numeric placement ids, so registration uses long values
                        // while the slots array carries the same ids as strings.
                        for (long id : new long[]{1001, 1009, 1007, 1015, 1004, 1010}) {
                            com.kwad.sdk.api.AdPlatform.addPlacement(id, 110);
                        }
                    }));

    /**
     * One network's settings; slots alternates an Integer type with a String slot id, so {1,
     * "gm-splash", 9, "gm-reward"} gives type 1 with gm-splash and type 9 with gm-reward, the
     * pairing run() relies on.
     */
    static final class Network {
        final String key, adapter, appId, appKey;
        final Object[] slots;
        /**
         * Run once per network before its adapter is created, to register the app and placements
         * with the network's SDK.
         */
        final Runnable platform;

        Network(String key, String adapter, String appId, String appKey, Object[] slots, Runnable platform) {
            this.key = key;
            this.adapter = adapter;
            this.appId = appId;
            this.appKey = appKey;
            this.slots = slots;
            this.platform = platform;
        }
    }

    /**
     * Shared by every network and slot; each slot adds its own box to it and detaches that box
     * again at the end of runSlot.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Network network : NETWORKS) {
            network.platform.run();
            // newInstance needs a public no-argument constructor; a missing class or constructor
            // throws out of run(), so no later network runs.
            IAdAdapter adapter = (IAdAdapter) Class.forName(network.adapter).newInstance();
            print(network.key + ": isSupport " + adapter.isSupport());
            // Settings follow the host's order, privacy, then init with the appid and appkey keys,
            // then the personal-ad flag, all before any ad is requested.
            adapter.updatePrivacyConfig(new DCloudAOLManager.PrivacyConfig(new JSONObject()));
            adapter.init(activity, new JSONObject().put("appid", network.appId).put("appkey", network.appKey));
            adapter.setPersonalAd(AdUtil.getPersonalAd(activity));
            print(network.key + ": SDK " + adapter.getSDKVersion() + ", adapter " + adapter.getAdapterSDKVersion());
            // Steps through the array two at a time; a String where an Integer is expected fails
            // the cast with ClassCastException.
            for (int i = 0; i < network.slots.length; i += 2) {
                int type = (Integer) network.slots[i];
                // Every slot asks for bidding and two ads, and its tag is the network key and
                // type, such as gm 9.
                DCloudAOLSlot slot = new DCloudAOLSlot(network.key, type, (String) network.slots[i + 1],
                        new JSONObject().put("bidding", true).put("count", 2));
                runSlot(network, adapter.getAd(activity, slot), network.key + " " + type);
            }
        }
    }

    private void runSlot(Network network, DCBaseAOLLoader loader, String tag) throws Exception {
        // A null loader means the adapter has no ad for this type, so the slot is reported and
        // skipped.
        if (loader == null) {
            print(tag + ": type not supported");
            return;
        }
        loader.init(network.appId, network.appKey);
        // Filled by the load listener and read only after idle(0), so a result posted to the main
        // looper has arrived by then.
        List<DCBaseAOL> loaded = new ArrayList<>();
        loader.setLoadListener(new IToggle.CADLoadListener() {
            @Override
            public void onLoadSuccess(List<? extends DCBaseAOL> ads) {
                print(tag + ": loaded " + ads.size() + " in " + loader.getLoadTime() + " ms");
                loaded.addAll(ads);
            }

            @Override
            public void onLoadFail(int code, String message) {
                print(tag + ": load failed " + code + " " + message);
            }
        });
        loader.load(new HashMap<>());
        idle(0);
        // Each slot gets its own full-size box holding a vertical feed, added over the activity's
        // earlier content.
        FrameLayout box = new FrameLayout(activity);
        LinearLayout feed = new LinearLayout(activity);
        feed.setOrientation(LinearLayout.VERTICAL);
        box.addView(feed);
        activity.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (DCBaseAOL ad : loaded) {
            // A bidding ad is told it won at its own eCPM before it is shown.
            if (ad.isSlotSupportBidding()) {
                print(tag + ": bid " + ad.getBiddingECPM() + ", reported won");
                ad.biddingSuccess(ad.getBiddingECPM(), 0);
            }
            // The loader may be one of its own results; then it shows itself, type 1 inside the
            // box and any other type over the activity.
            if (ad == loader) {
                loader.setVideoAdCallback(new Events(tag));
                if (loader.getAdType() == 1) {
                    loader.showIn(box);
                } else {
                    loader.show(activity);
                }
            } else if (ad instanceof AOLLoader.NativeAOLListener && ((AOLLoader.NativeAOLListener) ad).getNativeAdInfo().size() > 0) {
                // Ads with native info fields are drawn with the host's own views by selfRender.
                ad.setFeedAdCallback(new Events(tag));
                selfRender((AOLLoader.NativeAOLListener) ad, feed);
            } else {
                // Express ads add their view to the feed only once onRenderSuccess arrives, after
                // which the printing callback still runs.
                ad.setFeedAdCallback(new Events(tag) {
                    @Override
                    public void onRenderSuccess() {
                        super.onRenderSuccess();
                        feed.addView(ad.getExpressAdView(activity));
                    }
                });
                ad.render();
            }
        }
        // With nothing loaded the slot ends here, before any waiting, screenshot or taps.
        if (loaded.isEmpty()) {
            return;
        }
        // A second of looper time lets the shown ads render before the screenshot; the tag becomes
        // the file name, so gm 9 saves target/ad-gm-9.png.
        idle(1000);
        View window = activity.getWindow().getDecorView();
        savePng(window, "target/ad-" + tag.replace(' ', '-') + ".png");
        // Taps go by visible text: Ad, then Skip, then six seconds of looper time before Close.
        tap(window, "Ad");
        tap(window, "Skip");
        idle(6000);
        tap(window, "Close");
        // After a last idle the box is detached so the next slot's screenshot holds only its own
        // ads, and then the loader is destroyed.
        idle(0);
        ((ViewGroup) box.getParent()).removeView(box);
        loader.destroy();
    }

    /** Lays out a self-render ad's fields in the host's own views: its video, title, button and a close control. */
    private void selfRender(AOLLoader.NativeAOLListener ad, LinearLayout feed) {
        // Info keys 1004, 1001 and 1000 fill the title and button text; SparseArray.get returns
        // null for a missing key, which the concatenation prints as null.
        SparseArray<Object> info = ad.getNativeAdInfo();
        FrameLayout card = new FrameLayout(activity);
        card.setBackgroundColor(0xFF546E7A);
        View video = ad.getVideoView(activity);
        if (video != null) {
            card.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView title = new TextView(activity);
        title.setText(info.get(1004) + ": " + info.get(1001));
        card.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        TextView button = new TextView(activity);
        button.setText(String.valueOf(info.get(1000)));
        card.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        TextView close = new TextView(activity);
        close.setText("Close");
        // Reports a dislike to the ad and removes its card from the feed; the later tap on Close
        // in runSlot reaches this control.
        close.setOnClickListener(v -> {
            ad.dislike(activity);
            feed.removeView(card);
        });
        card.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        // Without a video the card is a fixed 120 dp tall, for example 360 px at density 3; with a
        // video it fills the feed.
        float density = activity.getResources().getDisplayMetrics().density;
        feed.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                video != null ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (120 * density)));
        // Called after the card is in the feed, passing the card with the button and title in the
        // two lists that follow it.
        ad.registerViewForInteraction(activity, card, Arrays.asList(button), Arrays.asList(title), new ArrayList<>());
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; 0 runs only what is
     * already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps every view showing the text, as a user would. */
    private static void tap(View view, String text) {
        // contentEquals compares by characters, so styled text matches its plain string; children
        // are walked last to first and the count is rechecked each step because a click, such as
        // the Close handler, can remove views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (i < group.getChildCount()) {
                    tap(group.getChildAt(i), text);
                }
            }
        }
    }

    private static void savePng(View view, String path) throws Exception {
        // The view must already be laid out with a non-zero size, or createBitmap throws; PNG is
        // lossless, so the quality of 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("saved " + path);
    }

    private static void print(String line) {
        System.out.println(line);
    }

    /** Prints every callback of a shown ad. */
    static class Events implements AOLLoader.RewVAOLInteractionListener, AOLLoader.DrawAOLInteractionListener {
        final String tag;

        Events(String tag) {
            this.tag = tag;
        }

        /**
         * Every callback of both listener interfaces funnels through here, so one Events instance
         * serves as a video callback or a feed callback.
         */
        void on(String event) { print(tag + ": " + event); }
        public void onShow() { on("onShow"); }
        public void onClick() { on("onClick"); }
        public void onClose() { on("onClose"); }
        public void onSkip() { on("onSkip"); }
        public void onVideoPlayEnd() { on("onVideoPlayEnd"); }
        public void onShowError(int code, String message) { on("onShowError " + code + " " + message); }
        /**
         * Only the amount is printed; currency and precision are dropped.
         */
        public void onPaidGet(long cent, String currency, int precision) { on("onPaidGet " + cent); }
        public void onReward(JSONObject reward) { on("onReward " + reward); }
        public void onRenderSuccess() { on("onRenderSuccess"); }
        public void onRenderFail() { on("onRenderFail"); }
        public void onClicked() { on("onClicked"); }
        public void onClosed(String reason) { on("onClosed " + reason); }
        public void onShowError() { on("onShowError"); }
        public void onStart() { on("onStart"); }
        public void onPause() { on("onPause"); }
        public void onResume() { on("onResume"); }
        public void onEnd() { on("onEnd"); }
    }
}
