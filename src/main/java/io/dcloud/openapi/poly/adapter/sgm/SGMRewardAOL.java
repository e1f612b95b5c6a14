/*
 * Loads and shows one rewarded video ad through the WindAds SDK and turns its listener events into
 * DCloud loader callbacks, including a reward callback. The host must call `init(String, String)`
 * before `load`, because `load` passes those credentials to `SGMInit`. The ad object is built only
 * after initialization succeeds, so `ad` stays null until then. The `rewarded` flag is shared
 * between load and the listener events: `load` clears it, the reward event sets it, and the
 * play-end event is forwarded only when it is set. Auction outcomes go back to the SDK as win or
 * loss notices priced in CNY.
 */
package io.dcloud.openapi.poly.adapter.sgm;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.interfaces.AOLLoader;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGMRewardAOL extends DCBaseAOLLoader implements WindRewardVideoAdListener {
    /**
     * Stays null until SDK initialization succeeds inside `load`; `isValid`, `destroy` and both
     * bidding reports check for null before using it.
     */
    public WindRewardVideoAd ad;
    /**
     * Volatile, so a reward set on one SDK callback thread is seen by the play-end check on
     * another.
     */
    public volatile boolean rewarded = false;
    public String appId;
    public String appKey;
    /**
     * Holds the client price from `biddingSuccess`, and is set only when the ad exists at that
     * point; otherwise it stays 0. `show` hands it to the SDK on bidding slots.
     */
    public int bidEcpm = 0;

    @Override
    public boolean isValid() {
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
        // Clearing the flag here keeps a reward earned in an earlier load from unlocking play end
        // for this one.
        rewarded = false;
        // Initialization runs again on every load, using the credentials stored by `init(String,
        // String)`; these are null if that was never called.
        SGMInit.getInstance().init(getActivity(), appId, appKey, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                String uid = null;
                // An empty user id is sent as null rather than as an empty string.
                if (!TextUtils.isEmpty(getSlot().getUserId())) {
                    uid = getSlot().getUserId();
                }
                Map<String, Object> options = new HashMap<>();
                // The options map may stay empty; "extra" is added only when the slot carries
                // non-empty extra data.
                if (!TextUtils.isEmpty(getSlot().getExtra())) {
                    options.put("extra", getSlot().getExtra());
                }
                WindRewardAdRequest request = new WindRewardAdRequest(getSlotId(), uid, options);
                ad = new WindRewardVideoAd(request);
                ad.setWindRewardVideoAdListener(SGMRewardAOL.this);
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


    public SGMRewardAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void onRewardAdLoadSuccess(String placementId) {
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
            // The cast truncates, so "8.9" becomes 8; an empty or unparseable price is reported as
            // -1.
            this.setBiddingECPM((int) biddingEcpm);
        }
        // Success is reported whether or not the slot bids; the price is only an extra for bidding
        // slots.
        this.loadSuccess();
    }

    @Override
    public void onRewardAdPreLoadSuccess(String placementId) {
    }

    @Override
    public void onRewardAdPreLoadFail(String placementId) {
    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        // Play end is forwarded only if the reward event came earlier for this load. If the SDK
        // ends playback without a reward, the callback never gets `onVideoPlayEnd`.
        if (rewarded && getVideoAdCallback() != null) {
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
        // The flag is set before the listener check, so play end is unlocked even when the
        // callback cannot take rewards.
        rewarded = true;
        // Only callbacks implementing the rewarded interface receive `onReward`; a null callback
        // fails the `instanceof` test and is skipped.
        if (getVideoAdCallback() instanceof AOLLoader.RewVAOLInteractionListener) {
            JSONObject extra = new JSONObject();
            try {
                // `put` on a fresh object with a string value does not throw here; the catch only
                // satisfies the checked exception.
                extra.put("provider", "china");
            } catch (JSONException e) {

            }
            ((AOLLoader.RewVAOLInteractionListener) getVideoAdCallback()).onReward(extra);
        }
    }

    @Override
    public void onRewardAdLoadError(WindAdError windAdError, String placementId) {
        // The SDK's own error code and message are passed through unchanged.
        this.loadFail(windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
        if (getVideoAdCallback() != null) {
            StringBuilder msg = new StringBuilder();
            msg.append("type:").append(getType()).append(";");
            msg.append("code:").append(windAdError.getErrorCode()).append(";");
            msg.append("message:").append(windAdError.getMessage());
            // Playback errors are wrapped in code -5100, with a message such as
            // "type:sgm;code:<sdk code>;message:<sdk text>".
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
