/*
 * Reports this adapter's SDK version as the generated BuildConfig.V constant.
 */
package io.dcloud.openapi.poly.adapter.gm;

import io.dcloud.openapi.poly.adapter.csj.BaseAdAdapter;

public class DGMAdAdapter extends BaseAdAdapter {

    @Override
    public String getAdapterSDKVersion() {
        return BuildConfig.V;
    }



}
