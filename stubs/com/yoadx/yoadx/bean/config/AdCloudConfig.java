package com.yoadx.yoadx.bean.config;

import java.util.List;

/**
 * Stand-in for the yoadx ad network's configuration bean (the network is not here). Ads are on
 * until the switch turns them off; a list left unset puts no limit on what it names.
 */
public class AdCloudConfig {

    private List<String> adPlacements;
    private List<String> adPriority;
    private boolean adSwitch = true;
    private long loadTimeout;
    private long showInterval;
    private int retryCount;
    private List<String> adUnits;

    public List<String> getAdPlacements() {
        return adPlacements;
    }

    public void setAdPlacements(List<String> adPlacements) {
        this.adPlacements = adPlacements;
    }

    public List<String> getAdPriority() {
        return adPriority;
    }

    public void setAdPriority(List<String> adPriority) {
        this.adPriority = adPriority;
    }

    public boolean isAdSwitch() {
        return adSwitch;
    }

    public void setAdSwitch(boolean adSwitch) {
        this.adSwitch = adSwitch;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(long showInterval) {
        this.showInterval = showInterval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public List<String> getAdUnits() {
        return adUnits;
    }

    public void setAdUnits(List<String> adUnits) {
        this.adUnits = adUnits;
    }
}
