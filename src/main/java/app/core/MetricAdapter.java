/*
 * Adapts a list of metric items to a grid, filling each cell's value and title text views from the
 * item at that position; the list is used as given, not copied.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The cells of a workout's metric grid: value over title.
 */
public class MetricAdapter extends BaseAdapter {
    private final Context context;
    private final List<MetricItem> items;

    public MetricAdapter(Context context, List<MetricItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MetricItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, as items have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only a new cell is inflated; both get their texts
        // set below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_sport_metric, parent, false);
        MetricItem item = items.get(position);
        ((TextView) view.findViewById(R.id.metric_value)).setText(item.value);
        ((TextView) view.findViewById(R.id.metric_title)).setText(item.title);
        return view;
    }
}
