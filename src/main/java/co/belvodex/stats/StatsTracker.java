package co.belvodex.stats;

import com.ccdmobile.ccdbase.util.Logger;

/**
 * Analytics events. No analytics service is here, so each event is recorded in the app's log.
 */
public class StatsTracker {

    private static final String TAG = "StatsTracker";

    public static void onReportPageExit() {
        Logger.info(TAG, "report_page_exit");
    }
}
