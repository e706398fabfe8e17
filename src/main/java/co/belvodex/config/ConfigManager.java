package co.belvodex.config;

import android.content.Context;

import co.belvodex.config.bean.AppConfig;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the app's configuration from the file that ships with it.
 */
public class ConfigManager {

    private static final String CONFIG_FILE = "app_config.json";

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Throws when the file cannot be read; an empty file gives null.
     */
    public AppConfig loadConfig(Context context) throws IOException {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, AppConfig.class);
        }
    }
}
