/*
 * Converts birthdays between the app's "yyyy.MM.dd" text and the ISO-8601 local date-time strings
 * used by the profile provider, such as "1990.05.17" and "1990-05-17T00:00". fromWhsValue reads
 * provider values, and toWhsValue writes them with a fallback for unparsable input.
 */
package com.torsazo.wear.whs;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Birthday {

    /**
     * The default locale is read once when the class loads and reused for every format and parse.
     */
    @SuppressLint("ConstantLocale")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Month.ordinal() is zero-based like Calendar's month field, so "2001-03-09T08:30" sets March
     * and yields "2001.03.09". The pattern drops the time of day, and unparsable input throws from
     * LocalDateTime.parse.
     */
    public static String fromWhsValue(String whsValue) {
        LocalDateTime dateTime = LocalDateTime.parse(whsValue);
        Calendar calendar = Calendar.getInstance();
        calendar.set(dateTime.getYear(), dateTime.getMonth().ordinal(), dateTime.getDayOfMonth());
        return DATE_FORMAT.format(new Date(calendar.getTimeInMillis()));
    }

    public static String toWhsValue(String birthday) {
        try {
            Date date = DATE_FORMAT.parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            // MONTH is zero-based, hence +1. For example, "1990.05.17" becomes "1990-05-17T00:00".
            return LocalDateTime.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to a date twenty years before today.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 20);
            return LocalDateTime.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0).toString();
        }
    }
}
