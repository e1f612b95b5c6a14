// Stand-in for the ad core host's hand-over of ads from other networks to a mediating network ("dc_adn").
package io.dcloud.openapi.core;

import io.dcloud.openapi.core.interfaces.IToggle;
import io.dcloud.openapi.core.module.DCBaseAOL;
import io.dcloud.openapi.core.module.DCBaseAOLLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the given loaders (already set up with init) and keeps what loads. The host puts it in
 * the mediating loader's load map under "dc_adn"; the listener set while loading gets the result
 * once every load has settled.
 */
public class AOLToggle implements IToggle {
    private final List<DCBaseAOLLoader> loaders;
    private final List<DCBaseAOL> successAds = new ArrayList<>();
    private int pending;
    private int lastCode = -5005;
    private String lastMessage = "no ad";
    private CADLoadListener listener;

    public AOLToggle(List<DCBaseAOLLoader> loaders) {
        this.loaders = loaders;
    }

    public void load() {
        pending = loaders.size();
        for (DCBaseAOLLoader loader : loaders) {
            loader.setLoadListener(new CADLoadListener() {
                @Override
                public void onLoadSuccess(List<? extends DCBaseAOL> ads) {
                    successAds.addAll(ads);
                    settle();
                }

                @Override
                public void onLoadFail(int code, String message) {
                    lastCode = code;
                    lastMessage = message;
                    settle();
                }
            });
            loader.load(new HashMap<>());
        }
    }

    private void settle() {
        if (--pending > 0 || listener == null) {
            return;
        }
        if (successAds.isEmpty()) {
            listener.onLoadFail(lastCode, lastMessage);
        } else {
            listener.onLoadSuccess(successAds);
        }
    }

    @Override
    public boolean isLoading() {
        return pending > 0;
    }

    @Override
    public void setCADLoadListener(CADLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public List<DCBaseAOL> getSuccessAds() {
        return successAds;
    }
}
