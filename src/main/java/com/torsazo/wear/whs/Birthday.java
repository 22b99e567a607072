package com.torsazo.wear.whs;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Birthday {

    @SuppressLint("ConstantLocale")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Turns an ISO date-time such as "1990-05-17T00:00" into "1990.05.17". Month.ordinal() is
     * zero-based, which matches Calendar's month field.
     */
    public static String fromWhsValue(String str) {
        LocalDateTime parse = LocalDateTime.parse(str);
        Calendar instance = Calendar.getInstance();
        instance.set(parse.getYear(), parse.getMonth().ordinal(), parse.getDayOfMonth());
        return DATE_FORMAT.format(new Date(instance.getTimeInMillis()));
    }

    public static String toWhsValue(String str) {
        try {
            Date parse = DATE_FORMAT.parse(str);
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(parse.getTime());
            // Fields 1, 2 and 5 are YEAR, zero-based MONTH (hence +1) and DAY_OF_MONTH. For
            // example, "1990.05.17" becomes "1990-05-17T00:00".
            return LocalDateTime.of(instance.get(1), instance.get(2) + 1, instance.get(5), 0, 0).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to a date twenty years before today.
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            instance.set(1, instance.get(1) - 20);
            return LocalDateTime.of(instance.get(1), instance.get(2) + 1, instance.get(5), 0, 0).toString();
        }
    }
}
