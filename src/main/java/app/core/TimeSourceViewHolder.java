package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Footer row of the day detail list: how long ago its data source last reported, in minutes.
 */
public class TimeSourceViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public TimeSourceViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.time_source_text);
    }

    public void bind(TimeSource source) {
        textView.setText(itemView.getContext().getString(R.string.time_source_minutes,
                source.getElapsedTime() / 60000));
    }
}
