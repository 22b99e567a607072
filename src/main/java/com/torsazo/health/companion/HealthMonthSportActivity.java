/*
 * Queries the workouts of the last 30 days, reverses them and builds one text row per workout from
 * its parsed summary: date, sport name, duration and distance. The records list keeps the same
 * positions as the rows. A tap starts the detail screen with the workout's id, its sport type and
 * this screen's from_mcu extra.
 */
package com.torsazo.health.companion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.fitness.core.data.pojo.SportDataType;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.BaseActivity;
import app.core.HealthDataStore;
import app.core.SportFormatter;
import app.core.SportSummary;
import app.core.SportRecords;
import app.core.SportTypeText;

/**
 * The workouts of the last 30 days, newest first; a tap opens the workout's detail.
 */
public class HealthMonthSportActivity extends BaseActivity {
    /**
     * Same order as the rows, so a list position indexes it directly.
     */
    public final List<HealthDataStore.Record> records = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_month_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.sport_header_title);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        long now = System.currentTimeMillis();
        // From 30 days before now to one millisecond past now.
        records.addAll(SportRecords.query(now - TimeUnit.DAYS.toMillis(30), now + 1));
        Collections.reverse(records);
        List<String> rows = new ArrayList<>();
        for (HealthDataStore.Record record : records) {
            // Each record is parsed here for its row, and parsed again on tap for the sport type.
            SportSummary r = SportRecords.parse(record).summary;
            rows.add(DateFormat.getDateInstance().format(new Date(record.startTime)) + "  "
                    + SportTypeText.getName(this, r.sportType) + "  "
                    + SportFormatter.formatDuration(r.durationMs, false) + "  "
                    + SportFormatter.format(SportDataType.Distance, r.distance, false));
        }
        ListView list = findViewById(R.id.record_list);
        list.setEmptyView(findViewById(R.id.empty_text));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            HealthDataStore.Record record = records.get(position);
            // The id goes as a string, and from_mcu is passed on from this screen's own intent, so
            // it is null when that intent has none.
            startActivity(new Intent(this, McuHealthSportDetailsActivity.class)
                    .putExtra("sportId", String.valueOf(record.id))
                    .putExtra("type", SportRecords.parse(record).summary.sportType)
                    .putExtra("from_mcu", getIntent().getStringExtra("from_mcu")));
        });
    }
}
