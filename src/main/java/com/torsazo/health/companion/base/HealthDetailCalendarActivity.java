package com.torsazo.health.companion.base;

import android.content.Intent;

import com.torsazo.health.companion.HealthMonthCalendarActivity;

/**
 * The month calendar of the detail screens: opens at "date_mills" and returns the picked day's
 * start as "date_mills".
 */
public class HealthDetailCalendarActivity extends HealthMonthCalendarActivity {
    @Override
    public long getSelectedTime() {
        return getIntent().getLongExtra("date_mills", System.currentTimeMillis());
    }

    @Override
    public Intent resultOf(long dayStart) {
        return new Intent().putExtra("date_mills", dayStart);
    }
}
