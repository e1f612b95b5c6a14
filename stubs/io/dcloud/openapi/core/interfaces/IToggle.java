// Stand-in for the ad core's hand-over of ads the host loaded from other networks.
package io.dcloud.openapi.core.interfaces;

import io.dcloud.openapi.core.module.DCBaseAOL;

import java.util.List;

public interface IToggle {
    /** True while some of the host's loads have not settled yet. */
    boolean isLoading();

    /** Gets the result once the host's loads have settled. */
    void setCADLoadListener(CADLoadListener listener);

    /** The ads that loaded, or null or empty when none did. */
    List<DCBaseAOL> getSuccessAds();

    /** The result of a load: also what the host sets on a loader to learn how its load ended. */
    interface CADLoadListener {
        void onLoadSuccess(List<? extends DCBaseAOL> ads);

        void onLoadFail(int code, String message);
    }
}
