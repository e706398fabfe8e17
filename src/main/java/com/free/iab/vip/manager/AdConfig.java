/*
 * Holds the ad slot for each placement, filled from JSON by Gson using the snake_case keys in the
 * SerializedName annotations. AdManager reads this object from the app service and builds one
 * presenter per slot it uses. A key missing from the JSON leaves its slot null.
 */
package com.free.iab.vip.manager;

import cloud.zentetro.common.config.bean.BaseConfigBean;

import com.free.iab.vip.ad.bean.AdSlot;
import com.google.gson.annotations.SerializedName;

public class AdConfig extends BaseConfigBean {
    /**
     * Slot for the first interstitial presenter in AdManager, the one used by loadInterstitial and
     * showInterstitial.
     */
    @SerializedName("connected_ad_cfg")
    private AdSlot connectedAdSlot = null;

    /**
     * Slot for the second interstitial presenter, the one loadAds and showSecondInterstitial use.
     */
    @SerializedName("disconnected_ad_cfg")
    private AdSlot disconnectedAdSlot = null;

    @SerializedName("toolbar_ad_cfg")
    private AdSlot toolbarAdSlot = null;

    /**
     * Slot for the rewarded presenter behind loadRewarded and showRewarded.
     */
    @SerializedName("unblock_server_ad_cfg")
    private AdSlot unblockServerAdSlot = null;

    /**
     * Slot for the native presenter returned by getNativePresenter.
     */
    @SerializedName("common_native_ad_cfg")
    private AdSlot commonNativeAdSlot = null;

    /**
     * Slot for the native presenter returned by getSecondNativePresenter.
     */
    @SerializedName("result_native_ad_cfg")
    private AdSlot resultNativeAdSlot = null;

    public AdSlot getConnectedAdSlot() {
        return connectedAdSlot;
    }

    public void setConnectedAdSlot(AdSlot connectedAdSlot) {
        this.connectedAdSlot = connectedAdSlot;
    }

    public AdSlot getDisconnectedAdSlot() {
        return disconnectedAdSlot;
    }

    public void setDisconnectedAdSlot(AdSlot disconnectedAdSlot) {
        this.disconnectedAdSlot = disconnectedAdSlot;
    }

    public AdSlot getToolbarAdSlot() {
        return toolbarAdSlot;
    }

    public void setToolbarAdSlot(AdSlot toolbarAdSlot) {
        this.toolbarAdSlot = toolbarAdSlot;
    }

    public AdSlot getUnblockServerAdSlot() {
        return unblockServerAdSlot;
    }

    public void setUnblockServerAdSlot(AdSlot unblockServerAdSlot) {
        this.unblockServerAdSlot = unblockServerAdSlot;
    }

    public AdSlot getCommonNativeAdSlot() {
        return commonNativeAdSlot;
    }

    public void setCommonNativeAdSlot(AdSlot commonNativeAdSlot) {
        this.commonNativeAdSlot = commonNativeAdSlot;
    }

    public void setResultNativeAdSlot(AdSlot resultNativeAdSlot) {
        this.resultNativeAdSlot = resultNativeAdSlot;
    }

    public AdSlot getResultNativeAdSlot() {
        return resultNativeAdSlot;
    }

}
