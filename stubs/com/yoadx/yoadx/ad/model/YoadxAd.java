package com.yoadx.yoadx.ad.model;

/**
 * Stand-in for the yoadx ad network's ad object (the network is not here). An ad exists only when
 * a run gives one to a stand-in ad manager with supply().
 */
public class YoadxAd {

    private final String label;
    private final int appCode;

    public YoadxAd(String label, int appCode) {
        this.label = label;
        this.appCode = appCode;
    }

    public String getLabel() {
        return label;
    }

    public int getAppCode() {
        return appCode;
    }
}
