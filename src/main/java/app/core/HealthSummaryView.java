/*
 * A vertical card that inflates its layout into itself and keeps the four text views found there.
 * updateSummary then fills them: the date as given, and calories, steps and distance through
 * formatted string resources.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.aw.R;

/**
 * Today's health summary card: the date, calories, steps and distance.
 */
public class HealthSummaryView extends LinearLayout {
    private final TextView dateTv;
    private final TextView caloriesTv;
    private final TextView stepsTv;
    private final TextView distanceTv;

    public HealthSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's children join this LinearLayout. The findViewById
        // calls below find them only because this inflation runs first.
        LayoutInflater.from(context).inflate(R.layout.view_health_summary, this, true);
        dateTv = findViewById(R.id.summary_date);
        caloriesTv = findViewById(R.id.summary_calories);
        stepsTv = findViewById(R.id.summary_steps);
        distanceTv = findViewById(R.id.summary_distance);
    }

    /**
     * @param distance metres
     */
    public void updateSummary(String date, int calories, int steps, float distance) {
        dateTv.setText(date);
        // Counts go into string resources as format arguments, so the resources set the wording
        // and units.
        caloriesTv.setText(getContext().getString(R.string.health_summary_calories, calories));
        stepsTv.setText(getContext().getString(R.string.health_summary_steps, steps));
        // Metres become kilometres for the format argument. For example, 2500 metres is passed as
        // 2.5.
        distanceTv.setText(getContext().getString(R.string.health_summary_distance, distance / 1000f));
    }
}
