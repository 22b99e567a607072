/*
 * Shows one SleepGroup as a title plus one inflated label/value row per item, rebuilding the rows
 * on every bind. The click listener is set once in the constructor and reads the currently bound
 * group. A recycled holder therefore opens the workout it shows now, passing the record id as text
 * under "sportId" with the type SportRecords gives for that id.
 */
package app.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.McuHealthSportDetailsActivity;

/**
 * A workout of the day detail list: its title and metric rows. A tap opens the workout's detail.
 */
public class SleepItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ViewGroup itemsView;
    public SleepDataSource.SleepGroup group;

    public SleepItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.record_title);
        itemsView = itemView.findViewById(R.id.group_items);
        itemView.setOnClickListener(v -> {
            // Before the first bind there is no group, so a tap does nothing.
            if (group != null) {
                Intent intent = new Intent(v.getContext(), McuHealthSportDetailsActivity.class);
                intent.putExtra("sportId", String.valueOf(group.record.id));
                intent.putExtra("type", SportRecords.typeOf(group.record.id));
                v.getContext().startActivity(intent);
            }
        });
    }

    public void bind(SleepDataSource.SleepGroup group) {
        this.group = group;
        titleView.setText(group.record.title);
        // Cleared first because a recycled holder still holds the rows of its previous group.
        itemsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (SleepDataSource.SleepItem item : group.items) {
            // Inflating against the parent with false applies its layout params without attaching
            // the view. The row is added explicitly below.
            View row = inflater.inflate(R.layout.detail_row_item, itemsView, false);
            ((TextView) row.findViewById(R.id.row_label)).setText(item.title);
            ((TextView) row.findViewById(R.id.row_value)).setText(item.detail);
            itemsView.addView(row);
        }
    }
}
