/*
 * Converts locales to and from language-country strings and writes them into JSON under the key
 * locale.
 */
package com.nornera.android.core.locale;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocaleUtils
{

    private LocaleUtils()
    {
    }

    public static void putLocale(Locale locale, JSONObject json) throws JSONException
    {
        json.put("locale", formatLocale(locale));
    }

    public static String formatLocale(Locale locale)
    {
        // The hyphen appears only when there is a country, so en_US gives en-US and a plain fr
        // gives fr.
        return locale.getLanguage() +
                (TextUtils.isEmpty(locale.getCountry()) ? "" : "-") +
                locale.getCountry();
    }

    public static Locale parseLocale(String locale)
    {
        if (locale.contains("-"))
        {
            // Splits at the first hyphen only, so zh-Hant-TW passes zh and Hant-TW to the Locale
            // constructor.
            String[] tokens = locale.split("-", 2);
            return new Locale(tokens[0], tokens[1]);
        }

        return new Locale(locale);
    }
}
