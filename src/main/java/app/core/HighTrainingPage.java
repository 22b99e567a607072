package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.health.companion.provider.Recorder;
import com.torsazo.health.companion.ui.HealthTimeProgressView;

import java.util.List;

/**
 * A week of high-intensity training: the week's total minutes and a bar per day.
 */
public class HighTrainingPage {
    /** Weekly goal in minutes, the usual recommendation of 75 minutes of vigorous activity. */
    public static final int WEEK_GOAL_MINUTES = 75;
    private final View view;
    private final int weeksAgo;
    private final TextView totalView;
    private final HealthTimeProgressView chart;
    private HighTrainingModel model;

    public HighTrainingPage(ViewGroup container, int weeksAgo) {
        this.weeksAgo = weeksAgo;
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.high_training_page, container, false);
        totalView = view.findViewById(R.id.training_total);
        chart = view.findViewById(R.id.training_chart);
    }

    public View getView() {
        return view;
    }

    /** Binds (null: unbinds) the model; a bound page shows its week at once. */
    public void bindModel(HighTrainingModel model) {
        this.model = model;
        if (model == null) {
            return;
        }
        int index = model.getDateRanges().size() - 1 - weeksAgo;
        List<Recorder.Item> minutes = model.minutesByWeek.get(index);
        int total = 0;
        if (minutes != null) {
            for (Recorder.Item item : minutes) {
                total += item.value;
            }
        }
        totalView.setText(view.getContext().getString(R.string.high_training_total, total, WEEK_GOAL_MINUTES));
        if (index >= 0) {
            chart.setData(minutes, model.getDateRanges().get(index).startTime, WEEK_GOAL_MINUTES / 7, 2);
        }
    }
}
