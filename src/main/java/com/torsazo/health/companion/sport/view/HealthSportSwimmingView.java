/*
 * Shows a swim workout as a summary line and two lists of text rows. setSwimmingSegment fills the
 * segment list, setLaps fills the lap list, and setDetailed shows or hides the laps. Both lists go
 * through fill, which builds one row per item.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.health.companion.R;

import java.util.List;
import java.util.Locale;

import app.core.SportFormatter;
import app.core.SportRecords;

/**
 * The swimming part of a workout: pool summary, segments and (when detailed) laps, each row with
 * duration, distance, pace and strokes or style.
 */
public class HealthSportSwimmingView extends LinearLayout {
    private final TextView summaryView;
    private final LinearLayout segmentsView;
    private final LinearLayout lapsView;
    private boolean detailed;

    public HealthSportSwimmingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_sport_swimming, this, true);
        summaryView = findViewById(R.id.swim_summary);
        segmentsView = findViewById(R.id.swim_segments);
        lapsView = findViewById(R.id.swim_laps);
    }

    public void setPoolSummary(float trips, float poolLength) {
        // Trips and pool length are rounded to whole numbers for the summary string.
        summaryView.setText(getContext().getString(R.string.swim_pool_summary, Math.round(trips),
                Math.round(poolLength)));
    }

    public void setSwimmingSegment(List segments) {
        fill(segmentsView, segments, null);
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
        // GONE hides the laps without keeping their space.
        lapsView.setVisibility(detailed ? VISIBLE : GONE);
    }

    /** Fills the laps; a tap on a lap row goes to the listener. */
    public void setLaps(List laps, View.OnClickListener listener) {
        fill(lapsView, laps, listener);
    }

    private void fill(LinearLayout container, List rows, View.OnClickListener listener) {
        // Old rows are removed first, so a null list leaves the container empty.
        container.removeAllViews();
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            // Every item of either list must be a SportRecords.SwimLap, or the cast fails.
            SportRecords.SwimLap lap = (SportRecords.SwimLap) o;
            TextView row = new TextView(getContext());
            // Each row shows duration, whole metres, pace, then the style, or the stroke count
            // when style is null. The duration is multiplied by 1000 before formatting.
            row.setText(String.format(Locale.getDefault(), "%s  %dm  %s  %s",
                    SportFormatter.formatDuration(lap.duration * 1000L, false), Math.round(lap.distance),
                    SportFormatter.format(com.torsazo.fitness.core.data.pojo.SportDataType.SwimPace, lap.pace, false),
                    lap.style != null ? lap.style : String.valueOf(lap.strokes)));
            // Only lap rows get a listener; segment rows pass null and stay plain.
            if (listener != null) {
                row.setOnClickListener(listener);
            }
            container.addView(row);
        }
    }
}
