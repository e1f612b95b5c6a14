/*
 * Loads and shows one interstitial ad through the WindAds SDK and turns the SDK listener events
 * into DCloud loader callbacks. The host must call `init(String, String)` before `load`, because
 * `load` passes those credentials to `SGMInit`. The SDK ad object is created only after
 * initialization succeeds, so `ad` stays null until then. Load results go to `loadSuccess` or
 * `loadFail`, and bidding slots also get a parsed bid price. Show, click and close events go to
 * the video callback, and auction outcomes are reported back to the SDK as win or loss notices
 * priced in CNY.
 */
package io.dcloud.openapi.poly.adapter.sgm;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

public class SGMInterstitialAOL extends DCBaseAOLLoader implements WindNewInterstitialAdListener {
    /**
     * Stays null until SDK initialization succeeds inside `load`; `isValid`, `destroy` and both
     * bidding reports check for null before using it.
     */
    public WindNewInterstitialAd ad;
    public String appId;
    public String appKey;
    /**
     * Holds the client price from `biddingSuccess`, and is set only when the ad exists at that
     * point; otherwise it stays 0. `show` hands it to the SDK on bidding slots.
     */
    public int bidEcpm = 0;

    @Override
    public boolean isValid() {
        // Both conditions must hold: the ad must have been created by a successful initialization,
        // and the SDK must report it ready to display.
        return ad != null && ad.isReady();
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void load(Map<String, Object> config) {
        // Initialization runs again on every load, using the credentials stored by `init(String,
        // String)`; these are null if that was never called.
        SGMInit.getInstance().init(getActivity(), appId, appKey, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                // Only the slot id is passed; the other two request arguments are left null for
                // interstitials.
                WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(getSlotId(), null, null);
                ad = new WindNewInterstitialAd(request);
                ad.setWindNewInterstitialAdListener(SGMInterstitialAOL.this);
                ad.loadAd();
            }

            @Override
            public void onInitializationFail(String error) {
                // An initialization failure ends the load as code -4001, carrying the SDK's error
                // text.
                loadFail(-4001, error);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (activity != null) {
            if (isValid()) {
                // The settled price must reach the SDK before `show` so the display is tied to the
                // won bid.
                if (isSlotSupportBidding()) {
                    ad.setBidEcpm(bidEcpm);
                }
                // A false return means the SDK refused to display the ad; this is reported as
                // -5100 with the standard message for that code.
                boolean success = ad.show(null);
                if (!success && getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5100,
                            AOLErrorUtil.getErrorMsg(-5100));
                }
            } else {
                if (getVideoAdCallback() != null) {
                    getVideoAdCallback().onShowError(-5008,
                            AOLErrorUtil.getErrorMsg(-5008));
                }
            }
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014,
                        AOLErrorUtil.getErrorMsg(-5014));
            }
        }

    }


    public SGMInterstitialAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        if (this.isSlotSupportBidding()) {
            float biddingEcpm = -1;
            // The SDK returns the price as text. It is parsed as a float first, with an integer
            // parse as a second attempt, and any failure leaves -1.
            String ecpm = ad.getEcpm();
            if (!TextUtils.isEmpty(ecpm)) {
                try {
                    biddingEcpm = Float.parseFloat(ecpm);
                } catch (Exception e) {
                    try {
                        biddingEcpm = Integer.parseInt(ecpm);
                    } catch (Exception ex) {
                        biddingEcpm = -1;
                    }
                }
            }
            // The cast truncates, so "12.7" becomes 12; an empty or unparseable price is reported
            // as -1.
            this.setBiddingECPM((int) biddingEcpm);
        }
        // Success is reported whether or not the slot bids; the price is only an extra for bidding
        // slots.
        this.loadSuccess();
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {

    }

    @Override
    public void onInterstitialAdShow(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
            // Play end is sent together with show, because no separate end event from the
            // interstitial listener is forwarded.
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
        // The SDK's own error code and message are passed through unchanged.
        this.loadFail(windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
        if (getVideoAdCallback() != null) {
            StringBuilder msg = new StringBuilder();
            msg.append("type:").append(getType()).append(";");
            msg.append("code:").append(windAdError.getErrorCode()).append(";");
            msg.append("message:").append(windAdError.getMessage());
            // The SDK error is wrapped in code -5100, with a message such as "type:sgm;code:<sdk
            // code>;message:<sdk text>".
            getVideoAdCallback().onShowError(-5100, msg.toString());
        }
    }

    @Override
    public String getType() {
        return "sgm";
    }

    @Override
    public void init(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void biddingSuccess(int clientBidding, int highestLossPrice) {
        // The base class is updated first; the SDK notice and the stored price depend on the ad
        // having been created.
        super.biddingSuccess(clientBidding,highestLossPrice);
        if (ad != null) {
            // This price is applied to the SDK later, in `show`.
            this.bidEcpm = clientBidding;
            HashMap<String, Object> info = new HashMap<>();
            info.put("AUCTION_PRICE", clientBidding);//获胜价格(CNY)
            info.put("HIGHEST_LOSS_PRICE", highestLossPrice);
            info.put("CURRENCY", "CNY");
            ad.sendWinNotificationWithInfo(info);
        }
    }

    @Override
    public void biddingFail(int clientBidding, int highestPrice, int lossReason) {
        super.biddingFail(clientBidding, highestPrice, lossReason);
        if (ad != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("AUCTION_PRICE",
                    clientBidding);
            info.put("CURRENCY", "CNY");
            // Loss reason 2 maps to the low-price code; 1 and every other value are reported as a
            // timeout.
            if (lossReason == 1) {
                info.put("LOSS_REASON",
                        WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            } else if (lossReason == 2) {
                info.put("LOSS_REASON",
                        WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
            } else {
                info.put("LOSS_REASON",
                        WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            }
            // The same fixed network id is sent with every loss notice.
            info.put("ADN_ID", "10001");
            ad.sendLossNotificationWithInfo(info);
        }
    }
}
