/*
 * Contract for the app service: analytics and user calls, the remote AdConfig, per-slot getters
 * that AdManager falls back to when getConfig returns null, an ads flag, and the IronSource app
 * key passed to IronSource.init.
 */
package com.free.iab.vip.services;

import com.crashlytics.android.answers.ac;
import com.free.iab.vip.ad.bean.AdSlot;
import com.free.iab.vip.manager.AdConfig;

import java.util.Map;

public interface AppService {
    void initialize();
    void logAnswersEvent(ac event);
    void setUserId(String userId);
    void logEvent(String name, Map<String, Object> params);
    String getUserId();
    void clearData();

    AdConfig getConfig();
    AdSlot getConnectedAdSlot();
    AdSlot getDisconnectedAdSlot();
    AdSlot getToolbarAdSlot();
    AdSlot getUnblockServerAdSlot();
    AdSlot getCommonNativeAdSlot();
    AdSlot getResultNativeAdSlot();

    boolean isAdsEnabled();
    String getIronSourceAppKey();
}
