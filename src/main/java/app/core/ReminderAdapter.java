/*
 * Shows a kid's reminders in a RecyclerView and writes switch changes straight back through
 * ReminderApi. The owning screen fills the list with setData and supplies the kid id and a reload
 * listener. A saved switch change asks that listener to reload, and a failed one redraws the rows
 * from the unchanged list. A row tap hands the serialized reminder to the edit screen with request
 * code 1.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.be.nezha.ReminderProto;
import com.torsazo.tickids.ui.reminder.Listener;
import com.torsazo.tickids.ui.reminder.TickidsReminerSettingActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rows of the kid's reminders: time and note, and a switch that turns a reminder on or off on the
 * server. Tapping a row opens it for editing.
 */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.Holder> {
    public final Activity activity;
    public List<ReminderProto.Reminder> data;
    /**
     * Stamped into every reminder saved from a switch, so it must be set before a switch can be
     * toggled.
     */
    public String kidsId;
    public Listener reloadListener;

    public ReminderAdapter(Activity activity, List<ReminderProto.Reminder> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setKidsId(String kidsId) {
        this.kidsId = kidsId;
    }

    public void setOnReloadListener(Listener listener) {
        this.reloadListener = listener;
    }

    public void setData(List<ReminderProto.Reminder> data) {
        // The constructor keeps the caller's list as given, but this copies it, so later edits to
        // the passed list only show after the next setData.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView timeView;
        public final TextView noteView;
        public final Switch statusSwitch;

        public Holder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.reminder_time);
            noteView = itemView.findViewById(R.id.reminder_note);
            statusSwitch = itemView.findViewById(R.id.reminder_status);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReminderProto.Reminder reminder = data.get(position);
        // getRemindTime is read as epoch milliseconds and shown in the device's default time zone
        // and locale.
        holder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(reminder.getRemindTime())));
        holder.noteView.setText(reminder.getNote());
        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous row's listener, which would otherwise save the old reminder with this row's
        // status.
        holder.statusSwitch.setOnCheckedChangeListener(null);
        holder.statusSwitch.setChecked(reminder.getStatus());
        holder.statusSwitch.setOnCheckedChangeListener((button, checked) -> setStatus(reminder, checked));
        holder.itemView.setOnClickListener(v -> activity.startActivityForResult(
                TickidsReminerSettingActivity.createIntent(activity, reminder.toByteArray()), 1));
    }

    public final void setStatus(ReminderProto.Reminder reminder, boolean on) {
        ReminderApi.get().createReminder(reminder.toBuilder().setKidsId(kidsId).setStatus(on).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (reloadListener != null) {
                        reloadListener.onReload();
                    }
                }, e -> {
                    Logger.error("ReminderAdapter", "status change failed", e);
                    // Rebinding every row resets the switch to the status still held in data,
                    // undoing the user's toggle.
                    notifyDataSetChanged();
                });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
