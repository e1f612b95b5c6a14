/*
 * Requests native express ads and wraps each returned response in its own BDFeedAOLEntry. load
 * builds the request from the slot width and registers this object as the listener. The SDK then
 * calls onNativeLoad, onNativeFail or onNoAd, and each of these ends the load through loadSuccess
 * or loadFail. Bidding prices are set on each entry, not on the loader.
 */
package io.dcloud.openapi.poly.adapter.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import io.dcloud.openapi.core.entry.DCloudAOLSlot;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;
import io.dcloud.openapi.core.util.AOLErrorUtil;
import io.dcloud.openapi.core.util.AdSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BDFlowAOLLoader extends DCBaseAOLLoader implements BaiduNativeManager.ExpressAdListener {


    public BDFlowAOLLoader(DCloudAOLSlot dCloudAOLSlot, Activity activity) {
        super(dCloudAOLSlot, activity);
    }

    @Override
    public final void load(Map<String, Object> map) {
        BaiduNativeManager expressAdNative = new BaiduNativeManager(getActivity(), getSlotId());
        // convertSize returns a double, and the cast below drops the fraction, so 359.7 becomes a
        // request width of 359.
        double width = AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, true);
        RequestParameters requestParameters = new RequestParameters.Builder().setWidth((int) width).build();
        expressAdNative.loadExpressAd(requestParameters, this);
    }

    @Override
    public final void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final String getType() {
        return "bd";
    }


    // ================================ 广告加载的接口回调 ================================//
    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        // A null or empty list counts as a failure with code -200000, not as a success with no
        // ads.
        if (list == null || list.size() == 0) {
            loadFail(-200000, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        ArrayList<DCBaseAOL> aols = new ArrayList<>();
        for (ExpressResponse response : list) {
            // Each response gets its own entry that shares this loader's slot and activity, so one
            // load can yield several ads.
            BDFeedAOLEntry flowAol = new BDFeedAOLEntry(getSlot(), getActivity());
            flowAol.setAdEntry(response);
            if (isSlotSupportBidding()){
                // The ECPM level is parsed as an integer only, so an empty value, "abc" or a
                // decimal such as "12.5" all leave the price at -1.
                String ecpmLevel = response.getECPMLevel();
                int ecpm = -1;
                if (!TextUtils.isEmpty(ecpmLevel)){
                    try {
                        ecpm = Integer.parseInt(ecpmLevel);
                    }catch (Exception e){}
                }
                flowAol.setBiddingECPM(ecpm);
            }
            aols.add(flowAol);
        }
        // 加载成功
        loadSuccess(aols);
    }

    @Override
    public void onNativeFail(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onNoAd(int code, String msg) {
        loadFail(code, msg);
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onLpClosed() {

    }
}
