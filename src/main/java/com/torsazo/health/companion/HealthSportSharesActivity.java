/*
 * Loads the workout whose id is in the sportId extra and formats its sport name, date, duration,
 * distance and calories into the share text, which the screen shows. The share button sends that
 * text through a chooser and is enabled only when the workout loaded.
 */
package com.torsazo.health.companion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.fitness.core.data.pojo.SportDataType;

import app.core.BaseActivity;
import app.core.SportFormatter;
import app.core.SportSummary;
import app.core.SportRecords;
import app.core.SportTypeText;

/**
 * Shares a workout ("sportId") as text: sport, date, duration, distance and calories, through
 * the system share sheet.
 */
public class HealthSportSharesActivity extends BaseActivity {
    /**
     * Empty unless a workout loaded, so the screen then shows nothing and sharing stays off.
     */
    public String shareText = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SportRecords.Workout workout = null;
        try {
            // A missing extra is null and a non-numeric one is bad input. parseLong throws for
            // both, and the catch leaves workout null.
            workout = SportRecords.get(Long.parseLong(getIntent().getStringExtra("sportId")));
        } catch (NumberFormatException e) {
            workout = null;
        }
        if (workout != null) {
            SportSummary r = workout.summary;
            shareText = getString(R.string.sport_share_text, SportTypeText.getName(this, r.sportType),
                    java.text.DateFormat.getDateInstance().format(new java.util.Date(workout.startTime)),
                    SportFormatter.formatDuration(r.durationMs, false),
                    SportFormatter.format(SportDataType.Distance, r.distance, false),
                    SportFormatter.format(SportDataType.Calorie, r.calorie, false));
        }
        ((TextView) findViewById(R.id.share_text)).setText(shareText);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Tied to the same null check as the text, so an empty text is never sent.
        findViewById(R.id.share_button).setEnabled(workout != null);
        findViewById(R.id.share_button).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText),
                getString(R.string.sport_share))));
    }
}
