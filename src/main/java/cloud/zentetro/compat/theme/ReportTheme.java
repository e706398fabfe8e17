/*
 * Static store for the connection report's colour resource ids and its ad callback, all set by one
 * init call. Each getter returns the value last stored: 0 for the colours and null for the
 * callback before init.
 */
package cloud.zentetro.compat.theme;

import co.belvodex.vpn.VpnConnectionReportActivity;

/**
 * The connection report's colours (colour resource ids) and the app's ads on it.
 */
public class ReportTheme {

    /**
     * Colour resource ids, read through the getters below and 0 until init.
     */
    private static int titleColor;
    private static int subTitleColor;
    private static int downloadColor;
    private static int uploadColor;
    private static VpnConnectionReportActivity.AdCallback adCallback;

    /**
     * Replaces all five values at once; a later call changes what every later reader sees, and a
     * null adCallback reads the same as one never set.
     */
    public static void init(int titleColor, int subTitleColor, int downloadColor, int uploadColor,
                            VpnConnectionReportActivity.AdCallback adCallback) {
        ReportTheme.titleColor = titleColor;
        ReportTheme.subTitleColor = subTitleColor;
        ReportTheme.downloadColor = downloadColor;
        ReportTheme.uploadColor = uploadColor;
        ReportTheme.adCallback = adCallback;
    }

    public static int getTitleColor() {
        return titleColor;
    }

    public static int getSubTitleColor() {
        return subTitleColor;
    }

    public static int getDownloadColor() {
        return downloadColor;
    }

    public static int getUploadColor() {
        return uploadColor;
    }

    /**
     * Returns null until init has run.
     */
    public static VpnConnectionReportActivity.AdCallback getAdCallback() {
        return adCallback;
    }
}
