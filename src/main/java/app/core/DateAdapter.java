/*
 * Turns a list of day-start timestamps into a horizontal strip of text cells and keeps one
 * selected index. Clicks, shift and reset all go through setPosition, which clamps the index,
 * redraws the old and new cells and reports the new day's date text and index to the listener.
 * onCreateViewHolder sizes each cell to a seventh of the parent's width, and onBindViewHolder
 * shows the selected cell bold and green.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.ui.calendars.WeekCalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The day cells of the week calendar: one per day start (milliseconds, oldest first), seven to
 * a screen width. One day is selected; every change of the selection is reported with the day's
 * date text and position.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DayHolder> {
    /**
     * The caller's list is kept as given and read on every bind and clamp.
     */
    public final List<Long> days;
    public int position;
    public WeekCalendarView.OnDateUpdateListener dateListener;

    public static class DayHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public DayHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public DateAdapter(List<Long> days) {
        this.days = days;
        // Starts on the newest day. With an empty list this is -1, which matches no cell and which
        // setPosition leaves alone.
        this.position = days.size() - 1;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return days.size();
    }

    public void setDateListener(WeekCalendarView.OnDateUpdateListener listener) {
        dateListener = listener;
    }

    /** Selects a day (clamped to the list) and reports it. */
    public void setPosition(int newPosition) {
        // An empty list has no day to report, so nothing changes and the listener is not called.
        if (days.isEmpty()) {
            return;
        }
        int old = position;
        // Clamping example: with 7 days, 9 becomes 6 and -2 becomes 0.
        position = Math.max(0, Math.min(days.size() - 1, newPosition));
        // Both cells are notified so the old one loses its highlight; when the position is
        // unchanged, the same cell is notified twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
        // The listener is called even when the position did not change.
        if (dateListener != null) {
            String text = SimpleDateFormat.getDateInstance().format(new Date(days.get(position)));
            dateListener.onDateUpdated(text, position);
        }
    }

    /** Moves the selection one day later (true) or earlier; false when it cannot move. */
    public boolean shift(boolean later) {
        int target = position + (later ? 1 : -1);
        // Checked before setPosition because setPosition would clamp an out-of-range target and
        // still report it, where shift must return false.
        if (target < 0 || target >= days.size()) {
            return false;
        }
        setPosition(target);
        return true;
    }

    /** Selects the latest day. */
    public void reset() {
        setPosition(days.size() - 1);
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Before layout the parent width is 0, so cells fall back to wrap-content instead of zero
        // width; with a 1080 px parent each cell is 154 px wide.
        int width = parent.getWidth() > 0 ? parent.getWidth() / 7 : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        // 8 dp scaled by the screen density, for example 16 px at density 2.0.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int index) {
        Date date = new Date(days.get(index));
        // Shows the short weekday name and the day of the month on two lines.
        holder.textView.setText(new SimpleDateFormat("E\nd", Locale.getDefault()).format(date));
        boolean selected = index == position;
        holder.textView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.textView.setTextColor(selected ? 0xff2eb84f : Color.DKGRAY);
        // getAdapterPosition is read at click time, so the index stays correct after items move;
        // NO_POSITION (-1) would be clamped to 0 by setPosition.
        holder.itemView.setOnClickListener(v -> setPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
