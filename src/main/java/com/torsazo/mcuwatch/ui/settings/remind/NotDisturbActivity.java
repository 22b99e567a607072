/*
 * Shows and edits a do-not-disturb setting: an on/off switch plus a start and an end time picked
 * with a 24-hour dialog. Stored values come from SettingsStore; initState loads them into
 * millisecond, hour and minute fields before initView displays them. A switch toggle goes through
 * requestPush(0) and a time pick through requestPush(1). Each sends the enabled flag and the full
 * window to SettingsSender, while saveState and updateViews write or redisplay the matching
 * setting. The screen also listens on EventBus so a state change reported from elsewhere can flip
 * the switch without sending it back.
 */
package com.torsazo.mcuwatch.ui.settings.remind;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.switchmaterial.SwitchMaterial;

import b8.ThemeAttrs;

import ef.MessageEvent;

import fm.BaseActivity;

import hn.CompatUtils;
import hn.TimeFormatUtils;

import il.SettingsConstants;
import il.SettingsSender;
import il.SettingsStore;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tk.LayoutIds;
import tk.StringIds;
import tk.ViewIds;

import ym.RemindPresenter;

public class NotDisturbActivity extends BaseActivity {
    SwitchMaterial notDisturbSwitch;
    TextView startTimeView;
    TextView endTimeView;

    /**
     * Epoch milliseconds of the stored start and end; only the hour and minute are used for
     * display, the picker and the pushed window.
     */
    private long startTime;
    private long endTime;
    /**
     * Hour-of-day and minute split out of startTime and endTime, kept in step by initState and
     * applyTime so a push never has to re-read the store.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Read from the store when the activity is constructed and updated on each switch toggle;
     * initState checks it to decide whether defaults are needed, and saveState writes it back in
     * mode 0.
     */
    private boolean notDisturbEnabled;
    /**
     * Both record which end of the window was changed last, so that saveState and updateViews in
     * mode 1 act only on that end.
     */
    private boolean isStartPicking;
    private TextView selectedView;

    public NotDisturbActivity() {
        this.notDisturbEnabled = SettingsStore.INSTANCE.isNotDisturbEnabled();
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, NotDisturbActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Class<RemindPresenter> getModelClass() {
        return RemindPresenter.class;
    }

    @Override
    protected boolean isAutoSaveEnabled() {
        return true;
    }

    @Override
    protected void updateViews() {
        switch (this.mode) {
            case 0:
                // Mode 0 restores the switch from the stored flag.
                this.notDisturbSwitch.setChecked(SettingsStore.INSTANCE.isNotDisturbEnabled());
                return;
            case 1:
                // selectedView is only assigned in applyTime, so this case depends on a time
                // having been picked earlier on this screen.
                showTime(this.isStartPicking ? SettingsStore.INSTANCE.getNotDisturbStartTime() : SettingsStore.INSTANCE.getNotDisturbEndTime(), this.selectedView);
                return;
            default:
                return;
        }
    }

    @Override
    public void saveState() {
        // The mode values match the requestPush indexes: 0 saves the switch flag, 1 saves
        // whichever single end was just picked.
        switch (this.mode) {
            case 0:
                SettingsStore.INSTANCE.setNotDisturbEnabled(this.notDisturbEnabled);
                return;
            case 1:
                if (this.isStartPicking) {
                    SettingsStore.INSTANCE.setNotDisturbStartTime(this.startTime);
                    return;
                } else {
                    SettingsStore.INSTANCE.setNotDisturbEndTime(this.endTime);
                    return;
                }
            default:
                return;
        }
    }

    // Stores 22:00 start and 08:00 end for any time not yet set.
    private void initDefaultTimes() {
        SettingsStore store = SettingsStore.INSTANCE;
        long startTime = store.getNotDisturbStartTime();
        long endTime = store.getNotDisturbEndTime();
        Calendar calendar = Calendar.getInstance();
        if (startTime == 0) {
            // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND.
            calendar.set(11, 22);
            calendar.set(12, 0);
            calendar.set(13, 0);
            store.setNotDisturbStartTime(calendar.getTimeInMillis());
        }
        if (endTime == 0) {
            calendar.set(11, 8);
            calendar.set(12, 0);
            calendar.set(13, 0);
            store.setNotDisturbEndTime(calendar.getTimeInMillis());
        }
    }

    @Override
    protected void initState() {
        super.initState();
        // Defaults are only written while the feature is off; if it is on, the stored values are
        // used as they are, and a 0 shows as blank text and pushes as 00:00.
        if (!this.notDisturbEnabled) {
            initDefaultTimes();
        }
        this.startTime = SettingsStore.INSTANCE.getNotDisturbStartTime();
        this.startHour = TimeFormatUtils.getCalendarField(this.startTime, 11);
        this.startMinute = TimeFormatUtils.getCalendarField(this.startTime, 12);
        this.endTime = SettingsStore.INSTANCE.getNotDisturbEndTime();
        this.endHour = TimeFormatUtils.getCalendarField(this.endTime, 11);
        this.endMinute = TimeFormatUtils.getCalendarField(this.endTime, 12);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Keys 0 and 1 are the indexes that onSwitchChanged and applyTime pass to requestPush.
        this.callbacks.put(0, (Callback) params -> pushNotDisturbOn(params));
        this.callbacks.put(1, (Callback) params -> pushNotDisturbOff(params));
    }

    private void pushNotDisturbOn(Object[] params) {
        // params[0] is the switch state passed as the second argument of requestPush; the whole
        // window is always sent with it.
        SettingsSender.pushNotDisturb(SettingsConstants.INSTANCE,
                ((Boolean) params[0]).booleanValue(), this.startHour, this.startMinute, this.endHour, this.endMinute);
    }

    private void pushNotDisturbOff(Object[] params) {
        // Sends the same payload as key 0; this path runs after a time pick, so the device gets
        // the new hour and minute together with the current switch state.
        SettingsSender.pushNotDisturb(SettingsConstants.INSTANCE,
                ((Boolean) params[0]).booleanValue(), this.startHour, this.startMinute, this.endHour, this.endMinute);
    }

    @Override
    protected void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        super.onSwitchChanged(buttonView, isChecked);
        // Only the do-not-disturb switch is handled; the field is updated first so that saveState
        // in mode 0 stores the new value.
        if (buttonView.getId() == ViewIds.switch_not_disturb) {
            this.notDisturbEnabled = isChecked;
            requestPush(0, this.notDisturbSwitch.isChecked());
        }
    }

    @Override
    protected RemindPresenter createPresenter() {
        return new RemindPresenter();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_not_disturb;
    }

    @Override
    protected void initView() {
        this.notDisturbSwitch = findViewById(ViewIds.switch_not_disturb);
        this.startTimeView = findViewById(ViewIds.tv_start_time);
        this.endTimeView = findViewById(ViewIds.tv_end_time);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not trigger a push.
        this.notDisturbSwitch.setChecked(SettingsStore.INSTANCE.isNotDisturbEnabled());
        this.notDisturbSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        setTitle(StringIds.not_disturb);
        // Uses the values initState loaded, so initState must have run before this.
        showTime(this.startTime, this.startTimeView);
        showTime(this.endTime, this.endTimeView);
        findViewById(ViewIds.layout_start_time).setOnClickListener(this::onClick);
        findViewById(ViewIds.layout_end_time).setOnClickListener(this::onClick);
    }

    void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.layout_start_time) {
            // Each row opens the picker on its own stored time and tells it which end it edits.
            showTimePicker(this.startTime, true);
        } else if (id == ViewIds.layout_end_time) {
            showTimePicker(this.endTime, false);
        }
    }

    private void showTimePicker(long timeInMillis, boolean isStart) {
        // When no time is stored, the dialog opens at the current time.
        Calendar calendar = Calendar.getInstance();
        if (timeInMillis > 0) {
            calendar.setTimeInMillis(timeInMillis);
        }
        // The final argument selects 24-hour mode. The lambda captures this Calendar, so the
        // picked time keeps the date part of the stored value.
        TimePickerDialog dialog = new TimePickerDialog(this, CompatUtils.getTimePickerTheme(this),
                (view, hourOfDay, minute) -> onTimeSet(calendar, isStart, view, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                true);
        // The dialog must be shown before getButton, because an AlertDialog creates its buttons
        // only when it is shown.
        dialog.show();
        int customColor = ThemeAttrs.getColor(this,
                android.R.attr.textColorPrimary,
                Color.GRAY);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(customColor);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(customColor);
    }

    private void onTimeSet(Calendar calendar, boolean isStart, TimePicker view,
                           int hourOfDay, int minute) {
        // For example, a stored 22:00 changed to 23:15 becomes the same date at 23:15:00; the
        // milliseconds carried over from the earlier value are kept.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        applyTime(hourOfDay, minute, calendar.getTimeInMillis(), isStart);
    }

    private void applyTime(int hourOfDay, int minute, long timeInMillis, boolean isStart) {
        // The start view is the default, and the else branch switches to the end view.
        this.selectedView = this.startTimeView;
        this.isStartPicking = isStart;
        if (isStart) {
            this.startTime = timeInMillis;
            this.startHour = hourOfDay;
            this.startMinute = minute;
        } else {
            this.endTime = timeInMillis;
            this.endHour = hourOfDay;
            this.endMinute = minute;
            this.selectedView = this.endTimeView;
        }
        showTime(timeInMillis, this.selectedView);
        // Every pick pushes both ends with the switch's live state, even when the feature is off.
        requestPush(1, notDisturbSwitch.isChecked());
    }

    private void showTime(long timeInMillis, TextView timeView) {
        // A time of 0 or less clears the text instead of formatting it.
        if (timeInMillis > 0) {
            String timeText = TimeFormatUtils.formatTime(timeInMillis);
            timeView.setText(timeText);
            return;
        }
        timeView.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription added in initState so EventBus no longer delivers events to a
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onJoinEvent(MessageEvent event) {
        // Only events of type 1 that carry a Boolean are handled, and MAIN thread mode makes it
        // safe to touch the switch here. Because the listener is detached, the change is not
        // pushed back, and notDisturbEnabled keeps its old value until the user toggles the
        // switch.
        if (event.getType() == 1 && event.getData() instanceof Boolean) {
            // Update the switch without triggering its listener.
            notDisturbSwitch.setOnCheckedChangeListener(null);
            notDisturbSwitch.setChecked((Boolean) event.getData());
            notDisturbSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        }
    }
}
