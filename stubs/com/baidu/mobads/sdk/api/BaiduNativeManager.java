// Stand-in for the Baidu SDK's feed (express) ad loading.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /** Answers with one ad rendered by the SDK, or with onNoAd / onNativeFail. */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        ExpressResponse response = new ExpressResponse(context, adPlaceId, parameters.width) {
            @Override
            void filled() {
                listener.onNativeLoad(Collections.singletonList(this));
            }

            @Override
            void failed(int code, String msg) {
                if (code == NO_AD) {
                    listener.onNoAd(code, msg);
                } else {
                    listener.onNativeFail(code, msg);
                }
            }
        };
        response.request();
    }

    /**
     * This stub never calls the last three methods; the real SDK reports video downloads and
     * landing page closes through them.
     */
    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
