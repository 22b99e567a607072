/*
 * Shows one day of ambient noise. refresh takes that day's half-hour samples from the view model,
 * draws them in the chart and writes the highest level as the summary.
 */
package app.core;

import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.health.companion.noise.HealthNoiseView;

import java.util.List;

/**
 * A day of ambient noise: the half-hour chart and the day's loudest level.
 */
public class NoiseDayPage extends DayPage<NoiseModel> {
    public final HealthNoiseView chart;
    public final TextView summary;

    public NoiseDayPage(ViewGroup parent, int dayOffset) {
        super(parent, R.layout.noise_day_page, dayOffset);
        chart = view.findViewById(R.id.noise_chart);
        summary = view.findViewById(R.id.noise_summary);
    }

    @Override
    public void refresh() {
        if (viewModel == null) {
            return;
        }
        List<NoiseSample> samples = viewModel.getSamples(getDayKey());
        chart.setData(samples);
        // Starts at 0; samples with maxDb 48.6 and 61.4 give 61.4, which is shown rounded as 61.
        float loudest = 0;
        for (NoiseSample sample : samples) {
            loudest = Math.max(loudest, sample.maxDb);
        }
        // With no samples, the no-data text replaces a loudest level of 0.
        summary.setText(samples.isEmpty() ? view.getContext().getString(R.string.noise_no_data)
                : view.getContext().getString(R.string.noise_loudest, Math.round(loudest)));
    }
}
