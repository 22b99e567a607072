/*
 * Backs a filterable list of zone strings. getView always renders from shownZones. The Filter
 * scans allZones off the main thread, and publishResults then swaps in the matched list and
 * refreshes the view. Because allZones is never changed, clearing the query brings every zone
 * back.
 */
package app.core;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The time zones ("id - (short name)"), filtered by what is typed; the device's current zone is
 * shown in bold.
 */
public class TimeZoneAdapter extends BaseAdapter implements Filterable {
    public final List<String> allZones;
    public List<String> shownZones;
    public final String currentZone;

    public TimeZoneAdapter(List<String> zones, String currentZone) {
        this.allZones = zones;
        // shownZones starts as the very list passed in; filtering replaces it with a new list
        // instead of editing it.
        this.shownZones = zones;
        this.currentZone = currentZone;
    }

    @Override
    public int getCount() {
        return shownZones.size();
    }

    @Override
    public Object getItem(int position) {
        return shownZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        String zone = shownZones.get(position);
        view.setText(zone);
        // Only the text before " - " is compared with currentZone. For example, "Europe/Paris -
        // (CET)" is bold when currentZone is "Europe/Paris".
        boolean current = currentZone != null && zone.split(" - ")[0].trim().equals(currentZone);
        view.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> matched = new ArrayList<>();
                // Matching is a case-insensitive substring test on the whole line. A null or blank
                // query therefore keeps every zone, and text inside the parenthesised short name
                // matches too.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (String zone : allZones) {
                    if (zone.toLowerCase(Locale.ROOT).contains(query)) {
                        matched.add(zone);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownZones = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
