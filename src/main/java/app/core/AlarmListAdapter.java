/*
 * Binds alarms to rows and routes what the user does. A tap opens the alarm through onAlarmClick.
 * The switch writes the alarm's enable field in place and reports onAlarmToggled. In edit mode a
 * tap toggles the check box, whose listener adds the alarm to selected or removes it. setData and
 * leaving edit mode clear the selection, and getSelectedAlarms returns a copy.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The band's alarms as rows: time, label and repeat days, with an on/off switch. In edit mode each
 * row has a check box for deleting instead of the switch.
 */
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.Holder> {

    public interface Callback {
        void onAlarmClick(AlarmInfo alarm);

        void onAlarmChanged(AlarmInfo alarm);

        void onAlarmToggled(AlarmInfo alarm);
    }

    public final List<AlarmInfo> alarms = new ArrayList<>();
    /**
     * Holds the same objects as alarms. contains and remove use AlarmInfo.equals, which AlarmInfo
     * does not override, so membership is by identity.
     */
    public final List<AlarmInfo> selected = new ArrayList<>();
    public Callback listener;
    public boolean editMode;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setData(List<AlarmInfo> data) {
        alarms.clear();
        // data must not be null. Its entries are kept by reference, so the switch's change to
        // enable is written into the caller's objects.
        alarms.addAll(data);
        selected.clear();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public List<AlarmInfo> getSelectedAlarms() {
        return new ArrayList<>(selected);
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_band_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlarmInfo alarm = alarms.get(position);
        holder.time.setText(String.format(Locale.US, "%02d:%02d", alarm.hour, alarm.min));
        holder.label.setText(alarm.reminderContent);
        String days = RepeatDayUtils.toDaysString(alarm.repeatDay);
        // An empty day string from RepeatDayUtils means the alarm does not repeat, and the
        // repeat_never text is shown.
        holder.repeat.setText(days.isEmpty() ? holder.itemView.getContext().getString(R.string.repeat_never)
                : WeekDays.getDisplayText(holder.itemView.getContext(), days));
        // Listeners are removed before setChecked; otherwise a recycled row's old listener would
        // fire on the programmatic change and toggle or select the alarm it was bound to before.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.select.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(alarm.enable);
        // Restores the check state from selected, so a row recycled during scrolling shows its own
        // alarm's selection.
        holder.select.setChecked(selected.contains(alarm));
        holder.toggle.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            alarm.enable = checked;
            if (listener != null) {
                listener.onAlarmToggled(alarm);
            }
        });
        holder.select.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            if (checked) {
                selected.add(alarm);
            } else {
                selected.remove(alarm);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                // Toggling the box runs its listener, which updates selected, so a row tap takes
                // the same path as a tap on the box.
                holder.select.toggle();
            } else if (listener != null) {
                listener.onAlarmClick(alarm);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView time;
        public final TextView label;
        public final TextView repeat;
        public final CompoundButton toggle;
        public final CheckBox select;

        public Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.alarm_time);
            label = itemView.findViewById(R.id.alarm_label);
            repeat = itemView.findViewById(R.id.alarm_repeat);
            toggle = itemView.findViewById(R.id.alarm_switch);
            select = itemView.findViewById(R.id.alarm_select);
        }
    }
}
