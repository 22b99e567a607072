/*
 * Binds the day detail header: a filter title and a container filled with one inflated row per
 * metric. When built collapsed, the rows start hidden and each tap on the whole item flips them
 * between shown and gone.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The header row of the day detail list: the filter title and one row per metric. With
 * collapsed set, only the title shows until the row is tapped.
 */
public class FilterViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ViewGroup itemsView;

    public FilterViewHolder(View itemView, boolean collapsed) {
        super(itemView);
        titleView = itemView.findViewById(R.id.filter_title);
        itemsView = itemView.findViewById(R.id.detail_items);
        if (collapsed) {
            itemsView.setVisibility(View.GONE);
            // The toggle reads the current visibility on every tap, so taps alternate. Without
            // collapsed no listener is set and the rows always show.
            itemView.setOnClickListener(v -> itemsView.setVisibility(
                    itemsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        }
    }

    public void bindFilter(FilterConfig.Option option) {
        // A null option falls back to the All title.
        titleView.setText((option != null ? option : FilterConfig.Option.All).titleRes);
    }

    public void bindDetailItems(List<DetailItem> items) {
        // Clearing first keeps a recycled holder from stacking the old rows under the new ones.
        itemsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (DetailItem item : items) {
            View row = inflater.inflate(R.layout.detail_row_item, itemsView, false);
            ((TextView) row.findViewById(R.id.row_label)).setText(item.labelRes);
            ((TextView) row.findViewById(R.id.row_value)).setText(item.value);
            itemsView.addView(row);
        }
    }
}
