package com.torsazo.health.companion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import java.util.Calendar;

import app.core.BaseActivity;
import app.core.TimeUtil;

/**
 * Month calendar of the health centre. It opens at "extra.SELECTED_TIME" (else today); picking a
 * day returns its start in milliseconds as "extra.START_TIME".
 */
public class HealthMonthCalendarActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_health_month_calendar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarView calendar = findViewById(R.id.calendar_view);
        calendar.setMaxDate(System.currentTimeMillis());
        calendar.setDate(getSelectedTime());
        calendar.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            day.set(year, month, dayOfMonth);
            setResult(RESULT_OK, resultOf(TimeUtil.startOfDay(day.getTimeInMillis())));
            finish();
        });
        findViewById(R.id.action_back).setOnClickListener(v -> finish());
    }

    /** The day the calendar opens at. */
    public long getSelectedTime() {
        return getIntent().getLongExtra("extra.SELECTED_TIME", System.currentTimeMillis());
    }

    /** The result for the picked day (its start in milliseconds). */
    public Intent resultOf(long dayStart) {
        return new Intent().putExtra("extra.START_TIME", dayStart);
    }
}
