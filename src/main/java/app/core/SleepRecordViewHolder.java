package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.sleep.SleepDetailActivityV2;

import java.text.DateFormat;
import java.util.Date;

/**
 * A sleep record row of the day detail list: its time span and length. When clickable, a tap
 * opens the sleep report at the day the night ended.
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
                    SleepDetailActivityV2.start(v.getContext(), 1, TimeUtil.startOfDay(item.endTime));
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
