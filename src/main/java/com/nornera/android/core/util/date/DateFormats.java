/*
 * Formats dates in two compact patterns, date only or date-time with a numeric zone offset, and
 * parses text against both.
 */
package com.nornera.android.core.util.date;

import com.nornera.android.core.util.DateParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormats
{

    /**
     * Index 0 is the date-only pattern and 1 the date-time one; formatDate and formatDateTime pick
     * by index, so the order matters.
     */
    public static String[] getPatterns()
    {
        return new String[]{
                "yyyyMMdd",
                "yyyyMMdd'T'HHmmssZ",
        };
    }

    public static String formatDate(final Date date)
    {
        String pattern = getPatterns()[0];
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String formatDateTime(final Date date)
    {
        String pattern = getPatterns()[1];
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static Date parseDate(final String dateValue)
    {
        return DateParser.parse(dateValue, getPatterns());
    }

}
