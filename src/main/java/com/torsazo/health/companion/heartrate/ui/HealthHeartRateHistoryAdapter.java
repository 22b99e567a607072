/*
 * Adapts heart-rate history items for a list with three view types, of which convert fills only
 * type 0, the today header. The header combines a HeartRateView chart with three text values, all
 * taken from the item's DayData. Item count and lookup read the items field. setTodayData updates
 * or appends the type-0 item in that list and republishes it through setNewData. setSource chooses
 * between a resting value and a minimum value in the header and rebinds all rows.
 */
package com.torsazo.health.companion.heartrate.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.health.companion.R;
import com.torsazo.health.companion.provider.Recorder;
import com.torsazo.heartrate.data.view.HeartRateView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppComponent;
import app.core.AppContext;
import app.core.HeartRateHistory;
import app.core.HeartRateHistoryItem;
import app.core.TimeUtil;
import app.core.HeartRateProfile;

public class HealthHeartRateHistoryAdapter extends
        BaseMultiItemQuickAdapter<HeartRateHistoryItem, BaseViewHolder> {

    public List<HeartRateHistoryItem> items = new ArrayList<>();
    public String source;

    public HealthHeartRateHistoryAdapter(
            int days, List<HeartRateHistoryItem> data) {
        super(data);
        long start = (TimeUtil.getDayStartMillis(System.currentTimeMillis())
                - TimeUnit.DAYS.toMillis(days)) / 1000L;

        addItemType(0, R.layout.item_heart_rate_today_header);
        // Types 1 and 2 share one record layout.
        addItemType(1, R.layout.item_health_heart_rate_history_record);
        addItemType(2, R.layout.item_health_heart_rate_history_record);
    }

    @Override
    public void convert(BaseViewHolder holder, HeartRateHistoryItem item) {
        if (item.itemType == 0) {
            HeartRateView heartRateView = holder.getView(R.id.heart_rate_view);
            TextView currentHeartRateView = holder.getView(R.id.current_heart_rate_value);
            TextView minHeartRateView = holder.getView(R.id.resting_heart_rate_value);
            TextView maxHeartRateView = holder.getView(R.id.peak_heart_rate_value);
            TextView titleView = holder.getView(R.id.title);
            HeartRateHistory.DayData data = item.todayData;
            // Without today's data the header is not bound and its views keep whatever they showed
            // before.
            if (data == null) {
                return;
            }
            List<Recorder.Item> historyData = new ArrayList<>();
            // Builds one Recorder.Item per hour, keyed by hour index 0 to 23, so hourlyValues must
            // hold at least 24 entries.
            for (int i = 0; i < 24; i++) {
                Recorder.Item historyItem = new Recorder.Item(i, data.hourlyValues[i]);
                historyData.add(historyItem);
            }
            heartRateView.setHeartTrackingBackground(true);
            heartRateView.setSummary(data.summary);
            Context context = heartRateView.getContext();
            // The age comes from the account's profile data, and a value that is zero or negative
            // falls back to 25; for example, a stored age of 0 is charted as 25.
            int defaultAge = HeartRateProfile.from("", "", "",
                    AppComponent.getInstance().getAccount(context).profileData)
                    .age;
            int age = defaultAge > 0 ? defaultAge : 25;
            heartRateView.setHeartRateData(
                    data.points,
                    age,
                    data.time);

            // With source "from_mcu" the header shows the resting title and value; any other
            // source, including null, shows the minimum.
            if (TextUtils.equals("from_mcu", source)) {
                titleView.setText(AppContext.get().getString(R.string.title_resting_heart_rate));
                // A missing value is shown as "-".
                currentHeartRateView.setText(String.valueOf(
                        data.summary.hasResting() ? data.summary.resting : "-"));
            } else {
                titleView.setText(AppContext.get().getString(R.string.title_min_heart_rate));
                currentHeartRateView.setText(String.valueOf(
                        data.summary.hasMin() ? data.summary.min : "-"));
            }
            minHeartRateView.setText(String.valueOf(data.summary.hasMax() ? data.summary.max : "-"));
            maxHeartRateView.setText(String.valueOf(
                    data.summary.hasCurrent() ? data.summary.current : "-"));
        }
    }

    /**
     * Linear scan that returns the first item of the given type, or null when none matches or
     * items is null.
     */
    public final HeartRateHistoryItem findItemByType(int viewType) {
        if (items != null) {
            for (HeartRateHistoryItem item : items) {
                if (item.itemType == viewType) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setTodayData(HeartRateHistory.DayData data) {
        // Reuses an existing header item, so repeated calls leave a single type-0 entry created
        // here.
        HeartRateHistoryItem todayItem = findItemByType(
                0);
        if (todayItem != null) {
            todayItem.todayData = data;
        } else {
            todayItem = new HeartRateHistoryItem(0);
            todayItem.todayData = data;
            items.add(todayItem);
        }
        // Republishes the list so the header rebinds with the new data.
        setNewData(items);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void setSource(String source) {
        this.source = source;
        // Rebinds every row so the header picks up the new title and value.
        notifyDataSetChanged();
    }

}
