// Stand-in for the CSJ / GroMore SDK's ad loading and mediation.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A request fills from the placement the platform knows: the network's own ads at the placement's
 * price and, under mediation with "dc_adn" in the request, what the placement's custom network
 * reports. The highest prices win; custom networks learn the outcome through receiveBidResult.
 */
class StandInAdNative implements TTAdNative {
    static final HashMap<String, MediationCustomInitLoader> customInits = new HashMap<>();
    static final int NO_FILL = 20001;

    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    interface Result {
        void loaded(List<StandInAd> ads);

        void failed(int code, String msg);
    }

    final class Request {
        final AdSlot slot;
        final int format;
        final Result result;
        final List<StandInAd> bids = new ArrayList<>();
        int pending = 1;
        int failCode = NO_FILL;
        String failMsg = "no fill";

        Request(AdSlot slot, int format, Result result) {
            this.slot = slot;
            this.format = format;
            this.result = result;
        }

        Context context() {
            return context;
        }

        void start() {
            AdPlatform.Placement placement = AdPlatform.placements.get(slot.codeId);
            if (placement == null) {
                settle();
                return;
            }
            Object dcAdn = slot.mediationAdSlot == null ? null : slot.mediationAdSlot.getExtraObject().get("dc_adn");
            if (TTAdSdk.useMediation() && dcAdn != null && placement.customLoaderClass != null) {
                pending++;
                startCustom(placement);
            }
            int count = format >= StandInAd.FEED ? Math.max(slot.adCount, 1) : 1;
            for (int i = 0; placement.ecpm > 0 && i < count; i++) {
                bids.add(new StandInAd(this, placement.ecpm));
            }
            settle();
        }

        private void startCustom(AdPlatform.Placement placement) {
            try {
                MediationCustomInitLoader init = customInits.get(placement.customInitClass);
                if (init == null) {
                    init = (MediationCustomInitLoader) Class.forName(placement.customInitClass).newInstance();
                    customInits.put(placement.customInitClass, init);
                    init.initializeADN(context, new MediationCustomInitConfig(), new HashMap<>());
                }
                MediationCustomBaseLoader loader = (MediationCustomBaseLoader) Class.forName(placement.customLoaderClass).newInstance();
                StandInAd ad = new StandInAd(this, 0);
                ad.loader = loader;
                loader.ad = ad;
                init.whenReady(() -> loader.load(context, slot, new MediationCustomServiceConfig()));
            } catch (ReflectiveOperationException e) {
                failed(-1, "custom network not found: " + e.getMessage());
            }
        }

        void offered(List<StandInAd> ads) {
            bids.addAll(ads);
            settle();
        }

        void failed(int code, String msg) {
            failCode = code;
            failMsg = msg;
            settle();
        }

        private void settle() {
            if (--pending > 0) {
                return;
            }
            bids.sort((a, b) -> Double.compare(b.price, a.price));
            int count = format >= StandInAd.FEED ? Math.max(slot.adCount, 1) : 1;
            List<StandInAd> winners = new ArrayList<>(bids.subList(0, Math.min(count, bids.size())));
            double top = bids.isEmpty() ? 0 : bids.get(0).price;
            for (StandInAd bid : bids) {
                boolean won = winners.contains(bid);
                if (bid.loader != null) {
                    bid.loader.receiveBidResult(won, top, won ? 0 : 1, null);
                } else if (bid.customAd != null) {
                    bid.customAd.receiveBidResult(won, top, won ? 0 : 1, null);
                }
            }
            if (winners.isEmpty()) {
                result.failed(failCode, failMsg);
            } else {
                result.loaded(winners);
            }
        }
    }

    private void load(AdSlot slot, int format, Result result) {
        // When no custom network takes part, the whole load finishes inside this call, so the
        // listener fires before the load method returns; the real SDK answers later, after a
        // network round trip.
        new Request(slot, format, result).start();
    }

    @Override
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        // The timeout is ignored here, while the real SDK fails the splash request once it runs
        // out.
        load(slot, StandInAd.SPLASH, new Result() {
            public void loaded(List<StandInAd> ads) { listener.onSplashLoadSuccess(ads.get(0)); }
            public void failed(int code, String msg) { listener.onSplashLoadFail(new CSJAdError(code, msg)); }
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, StandInAd.REWARD, new Result() {
            // Only the load callback fires in this stub; the real SDK follows it with
            // onRewardVideoCached once the video is cached.
            public void loaded(List<StandInAd> ads) { listener.onRewardVideoAdLoad(ads.get(0)); }
            public void failed(int code, String msg) { listener.onError(code, msg); }
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load(slot, StandInAd.FULL, new Result() {
            // Only the load callback fires in this stub; the real SDK follows it with
            // onFullScreenVideoCached once the video is cached.
            public void loaded(List<StandInAd> ads) { listener.onFullScreenVideoAdLoad(ads.get(0)); }
            public void failed(int code, String msg) { listener.onError(code, msg); }
        });
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        load(slot, StandInAd.FEED, new Result() {
            public void loaded(List<StandInAd> ads) { listener.onFeedAdLoad(new ArrayList<>(ads)); }
            public void failed(int code, String msg) { listener.onError(code, msg); }
        });
    }

    @Override
    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        load(slot, StandInAd.DRAW, new Result() {
            public void loaded(List<StandInAd> ads) { listener.onDrawFeedAdLoad(new ArrayList<>(ads)); }
            public void failed(int code, String msg) { listener.onError(code, msg); }
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, StandInAd.EXPRESS, listener);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, StandInAd.EXPRESS_DRAW, listener);
    }

    private void loadExpress(AdSlot slot, int format, NativeExpressAdListener listener) {
        load(slot, format, new Result() {
            public void loaded(List<StandInAd> ads) {
                List<TTNativeExpressAd> expressAds = new ArrayList<>();
                for (StandInAd ad : ads) {
                    expressAds.add(new StandInExpressAd(ad));
                }
                listener.onNativeExpressAdLoad(expressAds);
            }
            public void failed(int code, String msg) { listener.onError(code, msg); }
        });
    }
}
