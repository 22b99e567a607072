/*
 * Loads the sleep records of the last 30 days from the store, reverses them, and turns each into
 * one text row with its date, start and end time and length. The list rows and the records list
 * share positions, so a tap finds its record by row index.
 */
package com.torsazo.health.companion;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.health.companion.sleep.SleepDetailActivityV2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.BaseActivity;
import app.core.HealthDataStore;
import app.core.TimeUtil;

/**
 * The sleeps of the last 30 days, newest first; a tap opens the sleep report at the day the night
 * ended.
 */
public class HealthMonthSleepActivity extends BaseActivity {
    /**
     * Kept in row order after the reverse, so an item position from the list indexes the matching
     * record directly.
     */
    public final List<HealthDataStore.Record> records = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_month_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.sleep_header_title);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        long now = System.currentTimeMillis();
        // The window runs from 30 days before now to one millisecond past now.
        records.addAll(HealthDataStore.getInstance().queryRecords(HealthDataStore.KIND_SLEEP,
                now - TimeUnit.DAYS.toMillis(30), now + 1));
        Collections.reverse(records);
        List<String> rows = new ArrayList<>();
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        for (HealthDataStore.Record record : records) {
            // Whole minutes with seconds dropped: 7 h 30 min 40 s is 27,040,000 ms, which gives
            // 450 minutes, shown as 7:30.
            long minutes = (record.endTime - record.startTime) / 60000;
            rows.add(DateFormat.getDateInstance().format(new Date(record.startTime)) + "  "
                    + time.format(new Date(record.startTime)) + " - " + time.format(new Date(record.endTime))
                    + String.format(Locale.getDefault(), "  %d:%02d", minutes / 60, minutes % 60));
        }
        ListView list = findViewById(R.id.record_list);
        list.setEmptyView(findViewById(R.id.empty_text));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // Uses the day the night ended: a sleep from 23:00 to 07:00 opens the report at the start
        // of the next day.
        list.setOnItemClickListener((parent, view, position, id) ->
                SleepDetailActivityV2.start(this, 1, TimeUtil.startOfDay(records.get(position).endTime)));
    }
}
