package com.torsazo.health.companion.base;

import android.content.Intent;

import com.torsazo.health.companion.HealthMonthCalendarActivity;

/**
 * The month calendar of the sleep report: opens at "date_mills" and returns the picked day's
 * start as "monthDate".
 */
public class HealthDetailCalendarActivityV2 extends HealthMonthCalendarActivity {
    @Override
    public long getSelectedTime() {
        return getIntent().getLongExtra("date_mills", System.currentTimeMillis());
    }

    @Override
    public Intent resultOf(long dayStart) {
        return new Intent().putExtra("monthDate", dayStart);
    }
}
