package com.cylalia.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server keeps them, "yyyy-MM-dd" (e.g. a birthday). */
public class DateUtil {

    public static String formatDate(Date date) {
        // A new format on each call, because SimpleDateFormat is not thread-safe. The fixed locale
        // keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** A text that is no such date gives today. */
    public static Date parseDate(String text) {
        try {
            // Lenient, so "2020-13-01" rolls over to 2021-01-01. Text after a valid date is
            // ignored.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
