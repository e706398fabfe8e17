/*
 * Pairs an ad adapter with the unit it serves, so presenters can sort units by weight and call the
 * matching adapter for each.
 */
package com.free.iab.vip.ad.presenter;

import com.free.iab.vip.ad.provider.AdAdapter;
import com.free.iab.vip.ad.bean.AdUnit;

public class AdEntry {
    private AdAdapter adapter = null;
    private AdUnit unit = null;

    public AdEntry(AdAdapter adapter, AdUnit unit) {
        this.adapter = adapter;
        this.unit = unit;
    }

    public AdAdapter getAdapter() {
        return adapter;
    }

    public AdUnit getUnit() {
        return unit;
    }
}
