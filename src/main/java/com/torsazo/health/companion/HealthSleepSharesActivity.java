/*
 * Finds the sleep record whose id matches the sleepId extra and formats its date, start and end
 * time, hours and minutes into the share text, which the screen shows. The share button sends that
 * text through a chooser and is enabled only when a record was found.
 */
package com.torsazo.health.companion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import app.core.BaseActivity;
import app.core.HealthDataStore;

/**
 * Shares a night's sleep ("sleepId") as text: its date, span and length, through the system
 * share sheet.
 */
public class HealthSleepSharesActivity extends BaseActivity {
    /**
     * Stays empty when no record matches, and the screen then shows this empty text.
     */
    public String shareText = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HealthDataStore.Record sleep = null;
        try {
            // A missing or non-numeric extra makes parseLong throw, which leaves sleep null.
            long id = Long.parseLong(getIntent().getStringExtra("sleepId"));
            // Scans every sleep record with no break, so if ids repeat, the last match wins.
            for (HealthDataStore.Record record : HealthDataStore.getInstance()
                    .queryRecords(HealthDataStore.KIND_SLEEP, 0, Long.MAX_VALUE)) {
                if (record.id == id) {
                    sleep = record;
                }
            }
        } catch (NumberFormatException e) {
            sleep = null;
        }
        if (sleep != null) {
            // Example: 400 minutes give 6 and 40 for the hours and minutes.
            long minutes = (sleep.endTime - sleep.startTime) / 60000;
            DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
            shareText = getString(R.string.sleep_share_text, DateFormat.getDateInstance().format(new Date(sleep.startTime)),
                    time.format(new Date(sleep.startTime)), time.format(new Date(sleep.endTime)),
                    (int) (minutes / 60), (int) (minutes % 60));
        }
        ((TextView) findViewById(R.id.share_text)).setText(shareText);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.share_button).setEnabled(sleep != null);
        findViewById(R.id.share_button).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText),
                getString(R.string.sport_share))));
    }
}
