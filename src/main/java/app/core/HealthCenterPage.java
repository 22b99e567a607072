/*
 * Builds one day's page of the health centre: a vertical list whose adapter is keyed by the page's
 * day. refresh copies that day's per-day lists and the shared day statistics from the view model
 * into the adapter.
 */
package app.core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

/**
 * A day of the health centre: the day's activity summary and metrics, its sleeps and its
 * workouts, in one list.
 */
public class HealthCenterPage extends DaysPage<HealthCenterViewModel> {
    public final HealthCardAdapter adapter;

    public HealthCenterPage(ViewGroup parent, int dayOffset) {
        super(parent, R.layout.health_center_day_page, dayOffset);
        adapter = new HealthCardAdapter(getDayKey());
        adapter.showSummary = true;
        adapter.showExtra = true;
        RecyclerView list = view.findViewById(R.id.health_list);
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        list.setAdapter(adapter);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getDayStart());
        // Calendar.MONTH counts from 0, so January gives 0 and is passed as 1.
        adapter.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void refresh() {
        // A refresh before any view model is attached leaves the list unchanged.
        if (viewModel == null) {
            return;
        }
        adapter.setSportItems(viewModel.getSleepItems(getDayKey()));
        adapter.setSleepItems(viewModel.getWorkoutGroups(getDayKey()));
        adapter.setDataMap(viewModel.dailyStats);
        adapter.markLoadPending();
    }
}
