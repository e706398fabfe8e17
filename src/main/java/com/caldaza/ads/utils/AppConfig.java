/*
 * Supplies the SDK's debug flag and log tag. getLogTag reads a "tag" entry from a properties file,
 * falling back to a fixed default tag when the file is empty, lacks that key or cannot be read.
 * Loaded entries are cached in one static Properties object, so later calls skip the file lookup.
 */
package com.caldaza.ads.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    private static final String DEFAULT_TAG = "AD-SDK";
    private static final String DEBUG_KEY = "debug";
    private static final String TAG_KEY = "tag";
    private static final String CONFIG_FILE_NAME = "configs.properties";
    private static final boolean DEBUG_ENABLED = false;
    private static Properties properties = new Properties();

    /**
     * Ignores the context and returns the compile-time constant, so every check made by LogUtils
     * gets the same answer.
     */
    public static boolean isDebug(Context ctx) {
        return DEBUG_ENABLED;
    }

    public static String getLogTag(Context ctx) {
        try {
            Properties properties = loadProperties(ctx);
            // An empty result means neither location held any entries or loading failed; the
            // default tag covers both cases.
            if (properties.isEmpty()) return DEFAULT_TAG;
            else {
                if (properties.containsKey(TAG_KEY)) {
                    return properties.getProperty(TAG_KEY);
                } else return DEFAULT_TAG;
            }
        } catch (Exception e) {
            return DEFAULT_TAG;
        }
    }

    // Reads the config from META-INF first and falls back to the assets folder.
    private static Properties loadProperties(Context ctx) throws Exception {
        try {
            // A non-empty cache is returned at once; an empty one, including after a failed load,
            // repeats the lookup on the next call.
            if (!properties.isEmpty()) return properties;
            ClassLoader loader = ctx.getClassLoader();
            InputStream in = loader.getResourceAsStream("META-INF/" + CONFIG_FILE_NAME);
            if (in != null) {
                properties.load(in);
                in.close();
            }
            if (!properties.isEmpty()) return properties;
            in = ctx.getAssets().open(CONFIG_FILE_NAME);
            properties.load(in);
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
