/*
 * Turns one day's DailyStats into five label/value rows in a fixed order: steps, exercise, active,
 * calorie and distance.
 */
package app.core;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The metric rows of a day: steps, exercise minutes, active hours, calories and kilometres.
 * No rows without statistics.
 */
public final class DetailBuilder {
    private DetailBuilder() {
    }

    public static List<DetailItem> build(DailyStats stats) {
        List<DetailItem> items = new ArrayList<>();
        // Null stats give an empty list, not rows of zeros.
        if (stats == null) {
            return items;
        }
        items.add(new DetailItem(R.string.detail_steps, String.valueOf(stats.getTotal(DataType.Step))));
        // The exercise total goes through FrequencyUtil.toMinutes before it is shown.
        items.add(new DetailItem(R.string.detail_exercise,
                String.valueOf(FrequencyUtil.toMinutes(stats.getTotal(DataType.Exercise)))));
        items.add(new DetailItem(R.string.detail_active, String.valueOf(stats.getTotal(DataType.Active))));
        items.add(new DetailItem(R.string.detail_calorie, String.valueOf(stats.getTotal(DataType.Calorie))));
        // The distance total is divided by 1000 and shown with two decimals, so 3456 gives 3.46;
        // the decimal separator follows the default locale.
        items.add(new DetailItem(R.string.detail_distance,
                String.format(Locale.getDefault(), "%.2f", stats.getTotal(DataType.Distance) / 1000f)));
        return items;
    }
}
