/*
 * Holds a day as plain year, month and day fields, and converts to and from epoch milliseconds
 * through java.util.Calendar in the default time zone. Equality and hashing use only the three
 * fields.
 */
package com.torsazo.tickids.ui.calendarview;

import java.io.Serializable;

/**
 * A calendar day (year, month 1-12, day) as the date pickers of the kids screens use it.
 */
public class Calendar implements Serializable {
    public int year;
    /**
     * One-based, unlike java.util.Calendar.MONTH.
     */
    public int month;
    public int day;

    public Calendar() {
    }

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static Calendar of(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        // Adds 1 because java.util.Calendar counts months from 0.
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** The first millisecond of this day, in the phone's time zone. */
    public long getTimeOfDayStart() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes the time fields, so the set call yields midnight rather than the current
        // time of day.
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    public boolean isCurrentDay() {
        return equals(of(System.currentTimeMillis()));
    }

    public Calendar plusDays(int days) {
        // Lands at noon of the target day, so a day of 23 or 25 hours around a clock change still
        // yields the right date. Example: plusDays(1) reads the time 36 hours after this day's
        // start.
        return of(getTimeOfDayStart() + days * 24L * 3600 * 1000 + 12 * 3600 * 1000L);
    }

    public String getFormatStrWithUnit() {
        return String.format(java.util.Locale.getDefault(), "%d-%02d-%02d", year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Month stays below 13 and day below 32, so distinct valid days get distinct hashes.
        return (year * 13 + month) * 32 + day;
    }
}
