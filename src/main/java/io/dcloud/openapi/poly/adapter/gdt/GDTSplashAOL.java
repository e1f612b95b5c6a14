/*
 * Wraps the GDT splash ad SDK in the DCloud loader contract. load starts the SDK and, on success,
 * builds a SplashAD that only fetches; this object is also the SDK listener, so its callbacks
 * become loadSuccess, loadFail or show-time events on the video ad callback. Bidding results from
 * the base class are passed to the SDK as win or loss notices, and the winning price is kept in
 * bidECPM so showIn can hand it to the SDK before showing. Until the SDK start succeeds, splashAD
 * is null, so showIn reports -5008 and isValid returns false.
 */
package io.dcloud.openapi.poly.adapter.gdt;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.MainHandlerUtil;

import java.util.HashMap;
import java.util.Map;

class GDTSplashAOL extends DCBaseAOLLoader implements SplashADListener {

    /**
     * Assigned only in onStartSuccess; every use first checks it for null.
     */
    public SplashAD splashAD;
    /**
     * Stays 0 until biddingSuccess stores the expected cost price, and is set on the ad only for
     * bidding slots.
     */
    public int bidECPM = 0;
    // Set once the last tick has reported close, so the dismissal that follows does not report it
    // again.
    private boolean closeReported;


    public GDTSplashAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void showIn(ViewGroup viewGroup) {
        if (splashAD != null) {
            if (viewGroup != null) {
                // The SDK is shown on the main thread; a call from another thread re-posts itself
                // there, which runs the null checks again.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (isSlotSupportBidding()) {
                        splashAD.setBidECPM(bidECPM);
                    }
                    splashAD.showAd(viewGroup);
                }else {
                    MainHandlerUtil.getMainHandler().post(() -> showIn(viewGroup));
                }
            } else if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(-5014, AOLErrorUtil.getErrorMsg(-5014));
            }
        } else if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShowError(-5008, AOLErrorUtil.getErrorMsg(-5008));
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public boolean isValid() {
        return splashAD != null && splashAD.isValid();
    }

    @Override
    public void load(Map<String, Object> params) {
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                splashAD = new SplashAD(getActivity(), getSlotId(), GDTSplashAOL.this);
                // Fetches without displaying; the outcome arrives through onADLoaded or onNoAD.
                splashAD.fetchAdOnly();
            }

            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }
        });
    }

    @Override
    public void init(String appid, String appKey) {
        GDTInit.getInstance().init(getActivity(), appid);
    }

    @Override
    public void onADDismissed() {
        if (!closeReported && getVideoAdCallback() != null) {
            getVideoAdCallback().onClose();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // A status of 0 or 1 sends the error to the show-error callback, and any other status
        // fails the load instead.
        if (getAdStatus() != 0 && getAdStatus() != 1) {
            loadFail(adError.getErrorCode(), adError.getErrorMsg());
        } else {
            if (getVideoAdCallback() != null) {
                getVideoAdCallback().onShowError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADClicked() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onClick();
        }
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // A tick of 0 ends the countdown, and close is reported here rather than waiting for
        // dismissal. The flag is set only when a callback exists, so with no callback
        // onADDismissed still gets to try.
        if (millisUntilFinished == 0) {
            if (getVideoAdCallback() != null) {
                closeReported = true;
                getVideoAdCallback().onClose();
            }
        }
    }

    @Override
    public void onADExposure() {
        if (getVideoAdCallback() != null) {
            getVideoAdCallback().onShow();
        }
    }

    @Override
    public void onADLoaded(long expireTime) {
        if (splashAD != null && isSlotSupportBidding()) {
            // The eCPM is stored before loadSuccess so the price is already set when the success
            // is handled.
            setBiddingECPM(splashAD.getECPM());
        }
        loadSuccess();
    }

    @Override
    public void biddingSuccess(int expectCostPrice, int highestLossPrice) {
        super.biddingSuccess(expectCostPrice, highestLossPrice);
        if (splashAD != null) {
            // Kept for showIn, which passes it to setBidECPM before showAd.
            bidECPM = expectCostPrice;
            Map<String,Object> map = new HashMap<>();
            map.put("expectCostPrice",expectCostPrice);
            map.put("highestLossPrice",highestLossPrice);
            splashAD.sendWinNotification(map);
        }
    }

    @Override
    public void biddingFail(int winECPM, int highestPrice, int lossReason) {
        super.biddingFail(winECPM, highestPrice, lossReason);
        if (splashAD != null) {

            int gdtLossReason = 10001;//竞败原因, 10001为其他原因
            // Only reason 2 maps to the SDK's 1; for example, a reason of 3 is sent as 10001.
            if (lossReason == 2) {
                gdtLossReason = 1;
            }
            Map<String,Object> map = new HashMap<>();
            map.put("winPrice",winECPM);
            map.put("lossReason",gdtLossReason);
            map.put("adnId",2);
            splashAD.sendLossNotification(map);
        }
    }
}
