package cloud.zentetro.compat.action;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cloud.zentetro.common.init.ApiInitConstants;
import cloud.zentetro.common.network.ApiClient;
import cloud.zentetro.common.network.ResultCallback;
import cloud.zentetro.common.network.UrlBuilder;
import cloud.zentetro.common.network.model.BaseResponse;

import co.belvodex.common.core.update.ServerListUpdater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reports the app's daily use to the API server: the first start of a calendar day sends the
 * daily ping. A day counts as pinged once the server has taken the ping; until then each start
 * sends it again.
 */
public class DailyPingTask {

    private static final String PATH = "ping";
    private static final String PREFERENCES = "daily_ping";
    private static final String KEY_LAST_PING_DAY = "key_last_ping_day";

    private final Activity activity;

    public DailyPingTask(Activity activity) {
        this.activity = activity;
    }

    public void notifyDailyPing() {
        final SharedPreferences preferences = activity.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(preferences.getString(KEY_LAST_PING_DAY, null))) {
            return;
        }
        String url = UrlBuilder.buildUrl(ServerListUpdater.apiHost(), ApiInitConstants.getApiVersion().getPath() + "/" + PATH);
        ApiClient.getInstance(activity).requestWithQuery(url, new ResultCallback<BaseResponse>() {
            @Override
            public void onGetResult(boolean success, int code, BaseResponse result, String rawBase64, String iv) {
                if (success && code == BaseResponse.CODE_OK) {
                    preferences.edit().putString(KEY_LAST_PING_DAY, today).apply();
                }
            }
        }, BaseResponse.class, new HashMap<String, String>());
    }
}
