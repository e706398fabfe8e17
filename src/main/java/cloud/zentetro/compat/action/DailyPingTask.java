package cloud.zentetro.compat.action;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports the app's daily use: the first start of a calendar day sends the daily ping. The
 * analytics service is not part of the app, so the ping is written to the app's log.
 */
public class DailyPingTask {

    private static final String TAG = "DailyPingTask";
    private static final String PREFERENCES = "daily_ping";
    private static final String KEY_LAST_PING_DAY = "key_last_ping_day";

    private final Activity activity;

    public DailyPingTask(Activity activity) {
        this.activity = activity;
    }

    public void notifyDailyPing() {
        SharedPreferences preferences = activity.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(preferences.getString(KEY_LAST_PING_DAY, null))) {
            return;
        }
        preferences.edit().putString(KEY_LAST_PING_DAY, today).apply();
        Log.i(TAG, "daily_ping " + today);
    }
}
