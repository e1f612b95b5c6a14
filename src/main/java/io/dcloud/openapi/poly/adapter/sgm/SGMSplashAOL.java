/*
 * Loads and shows one SDK splash ad and relays its events to the host. init stores the app
 * credentials. load starts the shared SDK through SGMInit and only then creates and requests the
 * ad. The SDK listener methods turn load results into loadSuccess or loadFail and show-time events
 * into video callback calls. For bidding slots, a load reports the SDK price. The host's later
 * biddingSuccess stores the winning price, which showIn sets on the ad before showing it.
 */
package io.dcloud.openapi.poly.adapter.sgm;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.splash.WindSplashAD;
import com.sigmob.windad.splash.WindSplashADListener;
import com.sigmob.windad.splash.WindSplashAdRequest;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash loader for slot type 1. The SDK ad object exists only after initialisation succeeds in
 * load, so every use checks it for null.
 */
public class SGMSplashAOL extends DCBaseAOLLoader implements WindSplashADListener {
    /**
     * Replaced by each successful initialisation in load; null before the first.
     */
    public WindSplashAD ad;
    /**
     * Both stay null until init is called, and load passes them to SGMInit as they are.
     */
    public String appId;
    public String appKey;
    /**
     * The winning price from biddingSuccess; stays 0 if that call never comes or came before the
     * ad existed, and showIn then sets 0.
     */
    public int bidEcpm = 0;

    public SGMSplashAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public boolean isValid() {
        // Needs both the ad object and the SDK's own ready flag.
        return ad != null && ad.isReady();
    }

    @Override
    public void destroy() {
        // Before the first successful initialisation there is no ad, and nothing is destroyed.
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void load(Map<String, Object> config) {
        // An init failure is reported as load error -4001 with the SDK message.
        SGMInit.getInstance().init(getActivity(), appId, appKey, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                WindSplashAdRequest request = new WindSplashAdRequest(getSlotId(), null, null);
                // Each load builds a new ad object from the slot id, and this entry is its
                // listener.
                ad = new WindSplashAD(request, SGMSplashAOL.this);
                // Started after initialisation and just before loadAd, so the wait on SGMInit
                // comes before this point.
                startLoadTime();
                ad.loadAd();
            }

            @Override
            public void onInitializationFail(String error) {
                loadFail(-4001, error);
            }
        });
    }

    @Override
    public void showIn(ViewGroup container) {
        // Error order: no container gives -5014, an ad that is not ready gives -5008.
        if (container == null) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
            return;
        }
        if (!isValid()) {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
            }
            return;
        }
        // Set before show so the shown ad carries the winning price.
        if (isSlotSupportBidding()) {
            ad.setBidEcpm(bidEcpm);
        }
        // show always runs on the main thread: at once when already there, otherwise posted to the
        // main handler with the same container.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ad.show(container);
        } else {
            MainHandlerUtil.getMainHandler().post(() -> ad.show(container));
        }
    }

    @Override
    public void onSplashAdLoadSuccess(String placementId) {
        if (isSlotSupportBidding()) {
            // Starts at -1, so a null or empty price also gives -1.
            float biddingEcpm = -1;
            // Price string to int: "12.9" becomes 12. Empty or unparseable text gives -1.
            String ecpm = ad.getEcpm();
            if (!TextUtils.isEmpty(ecpm)) {
                try {
                    biddingEcpm = Float.parseFloat(ecpm);
                } catch (Exception e) {
                    biddingEcpm = -1;
                }
            }
            // The cast truncates toward zero, so "0.99" gives 0.
            setBiddingECPM((int) biddingEcpm);
        }
        loadSuccess();
    }

    @Override
    public void onSplashAdLoadFail(WindAdError windAdError, String placementId) {
        // The SDK's code and message pass through unchanged, unlike show errors, which share code
        // -5100.
        loadFail(windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onSplashAdShow(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String placementId) {
        if (getVideoAdCallback() != null) {
            // The SDK code and message are packed into the text, e.g.
            // "type:sgm;code:600;message:x".
            getVideoAdCallback().onShowError(-5100,
                    "type:" + getType() + ";code:" + windAdError.getErrorCode() + ";message:" + windAdError.getMessage());
        }
    }

    @Override
    public void onSplashAdClick(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onSplashAdSkip(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onSkip();
        }
    }

    @Override
    public void onSplashAdClose(String placementId) {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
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
        super.biddingSuccess(clientBidding, highestLossPrice);
        if (ad != null) {
            // Stored only when an ad exists; showIn later passes it to setBidEcpm.
            this.bidEcpm = clientBidding;
            HashMap<String, Object> info = new HashMap<>();
            info.put("AUCTION_PRICE", clientBidding);
            info.put("HIGHEST_LOSS_PRICE", highestLossPrice);
            // Both notices use the currency CNY, and only the win notice carries highestLossPrice.
            info.put("CURRENCY", "CNY");
            ad.sendWinNotificationWithInfo(info);
        }
    }

    @Override
    public void biddingFail(int clientBidding, int highestPrice, int lossReason) {
        // Nothing reaches the SDK before an ad exists; the parent still records the result.
        super.biddingFail(clientBidding, highestPrice, lossReason);
        if (ad != null) {
            // Loss reason 2 maps to low price; every other value is reported as timeout.
            Map<String, Object> info = new HashMap<>();
            info.put("AUCTION_PRICE", clientBidding);
            info.put("CURRENCY", "CNY");
            info.put("LOSS_REASON", lossReason == 2 ? WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode()
                    : WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
            info.put("ADN_ID", "10001");
            ad.sendLossNotificationWithInfo(info);
        }
    }
}
