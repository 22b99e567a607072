package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.sleep.SleepDetailActivityV2;

import java.text.DateFormat;
import java.util.Date;

/**
 * A sleep record row of the day detail list: its time span and length. When clickable, a tap
 * opens the sleep detail at the record's day.
 */
public class SleepRecordViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView detailView;
    public SleepDataSource.SleepItem item;

    public SleepRecordViewHolder(View itemView, boolean clickable) {
        super(itemView);
        titleView = itemView.findViewById(R.id.record_title);
        detailView = itemView.findViewById(R.id.record_detail);
        if (clickable) {
            itemView.setOnClickListener(v -> {
                if (item != null) {
                    Intent intent = new Intent(v.getContext(), SleepDetailActivityV2.class);
                    intent.putExtra("extra.START_TIME", item.startTime);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    public void bind(SleepDataSource.SleepItem item) {
        this.item = item;
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
        titleView.setText(item.title);
        detailView.setText(format.format(new Date(item.startTime)) + " - "
                + format.format(new Date(item.endTime)) + "  " + item.detail);
    }
}
