/*
 * Holds the ad settings that Gson fills from JSON by field name; with no setters, the values
 * change only through that parse. A key missing from the file leaves its list null, adSwitch false
 * and its number 0.
 */
package co.belvodex.config.bean;

import java.util.List;

/**
 * The app's ad settings as they ship in assets/app_config.json (read with Gson).
 */
public class AppConfig {

    private List<String> adPlacements;
    private List<String> adPriority;
    private boolean adSwitch;
    private long loadTimeout;
    private long showInterval;
    private int retryCount;
    private List<String> adUnits;

    public List<String> getAdPlacements() {
        return adPlacements;
    }

    public List<String> getAdPriority() {
        return adPriority;
    }

    public boolean getAdSwitch() {
        return adSwitch;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public List<String> getAdUnits() {
        return adUnits;
    }
}
