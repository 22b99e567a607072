/*
 * Edits a sedentary reminder: a main switch, a second switch, and a start and end time. initState
 * loads the stored times and splits out the hours and minutes. initView shows them, filling in an
 * 08:00 to 22:00 window when nothing is stored. Toggling either switch or picking a time calls
 * requestPush with index 0, 1 or 2. All three callbacks send the same full payload through
 * pushSettings. saveState and updateViews use those same three mode values to save or redisplay
 * just the setting that changed.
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

import fm.BaseActivity;

import hn.CompatUtils;
import hn.TimeFormatUtils;

import il.SettingsConstants;
import il.SettingsSender;
import il.SettingsStore;

import java.util.Calendar;

import tk.LayoutIds;
import tk.StringIds;
import tk.ViewIds;

import ym.RemindPresenter;

public class SedentaryRemindActivity extends BaseActivity {
    TextView startTimeView;
    TextView endTimeView;
    SwitchMaterial sedentarySwitch;
    SwitchMaterial secondSwitch;
    /**
     * Stored start and end in epoch milliseconds; 0 or less means unset, which initDefaultTimes
     * and showTime both check.
     */
    private long startTime;
    private long endTime;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private boolean sedentaryEnabled;
    /**
     * Set by applyTime so that mode 2 in saveState and updateViews touches only the end that was
     * last picked.
     */
    private boolean isStartPicking;
    private boolean secondEnabled;

    public SedentaryRemindActivity() {
        // Both flags start from the stored values; saveState writes them back in modes 0 and 1.
        this.sedentaryEnabled = SettingsStore.INSTANCE.isSedentaryEnabled();
        this.secondEnabled = SettingsStore.INSTANCE.isSecondEnabled();
    }

    // Falls back to 08:00-22:00 when neither time has been set.
    private void initDefaultTimes() {
        // Defaults apply only when both ends are unset; if just one is set, the other stays blank.
        // Once applied, both fields are positive, so later calls do nothing.
        if (this.startTime <= 0 && this.endTime <= 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // applyTime stores 08:00 and then 22:00 in the fields, shows them and calls
            // requestPush(2) each time. The end is applied last, so isStartPicking is left false.
            applyTime(8, 0, calendar.getTimeInMillis(), true);
            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            applyTime(22, 0, calendar.getTimeInMillis(), false);
        }
    }

    private int getCalendarField(long timeInMillis, int field) {
        // An unset time yields 0 for any field, so a missing window splits into 00:00.
        if (timeInMillis <= 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(field);
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, SedentaryRemindActivity.class);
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
                // Modes 0 and 1 restore each switch from its stored flag; mode 2 redisplays the
                // stored end that was picked last.
                this.sedentarySwitch.setChecked(SettingsStore.INSTANCE.isSedentaryEnabled());
                return;
            case 1:
                this.secondSwitch.setChecked(SettingsStore.INSTANCE.isSecondEnabled());
                return;
            case 2:
                if (this.isStartPicking) {
                    showTime(SettingsStore.INSTANCE.getSedentaryStartTime(), this.startTimeView);
                    return;
                } else {
                    showTime(SettingsStore.INSTANCE.getSedentaryEndTime(), this.endTimeView);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void saveState() {
        switch (this.mode) {
            case 0:
                // Each mode saves only its own setting; mode 2 writes the start or the end
                // depending on isStartPicking.
                SettingsStore.INSTANCE.setSedentaryEnabled(this.sedentaryEnabled);
                return;
            case 1:
                SettingsStore.INSTANCE.setSecondEnabled(this.secondEnabled);
                return;
            case 2:
                if (this.isStartPicking) {
                    SettingsStore.INSTANCE.setSedentaryStartTime(this.startTime);
                    return;
                } else {
                    SettingsStore.INSTANCE.setSedentaryEndTime(this.endTime);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void initState() {
        super.initState();
        this.startTime = SettingsStore.INSTANCE.getSedentaryStartTime();
        // Field 11 is Calendar.HOUR_OF_DAY and field 12 is MINUTE.
        this.startHour = getCalendarField(this.startTime, 11);
        this.startMinute = getCalendarField(this.startTime, 12);
        this.endTime = SettingsStore.INSTANCE.getSedentaryEndTime();
        this.endHour = getCalendarField(this.endTime, 11);
        this.endMinute = getCalendarField(this.endTime, 12);
        // Keys 0, 1 and 2 match the indexes used for the main switch, the second switch and a time
        // pick; all three go to pushSettings.
        this.callbacks.put(0, (Callback) params -> pushSedentaryOn(params));
        this.callbacks.put(1, (Callback) params -> pushSedentaryOff(params));
        this.callbacks.put(2, (Callback) params -> pushSedentarySecond(params));
    }

    private void pushSedentaryOn(Object[] params) {
        // The callback arguments are ignored; the payload is rebuilt from the current switches and
        // time fields.
        pushSettings();
    }

    private void pushSedentaryOff(Object[] params) {
        pushSettings();
    }

    private void pushSedentarySecond(Object[] params) {
        pushSettings();
    }

    @Override
    protected void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        super.onSwitchChanged(buttonView, isChecked);
        int id = buttonView.getId();
        if (id == ViewIds.switch_sedentary) {
            this.sedentaryEnabled = isChecked;
            // Turning the main switch on or off can fill in the default window, which pushes the
            // times before the switch push below.
            initDefaultTimes();
            requestPush(0);
        } else if (id == ViewIds.switch_second) {
            this.secondEnabled = isChecked;
            requestPush(1);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_sedentary_remind;
    }

    @Override
    protected RemindPresenter createPresenter() {
        return new RemindPresenter();
    }

    @Override
    protected void initView() {
        this.startTimeView = findViewById(ViewIds.tv_start_time);
        this.endTimeView = findViewById(ViewIds.tv_end_time);
        this.sedentarySwitch = findViewById(ViewIds.switch_sedentary);
        this.secondSwitch = findViewById(ViewIds.switch_second);
        // Switches are set before their listeners are attached, so loading stored state does not
        // push anything.
        this.sedentarySwitch.setChecked(SettingsStore.INSTANCE.isSedentaryEnabled());
        this.secondSwitch.setChecked(SettingsStore.INSTANCE.isSecondEnabled());
        this.sedentarySwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        this.secondSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        setTitle(StringIds.sedentary_remind);
        // Relies on initState having loaded startTime and endTime; it must run before the two
        // showTime calls so that defaults are displayed.
        initDefaultTimes();
        showTime(this.startTime, this.startTimeView);
        showTime(this.endTime, this.endTimeView);
        findViewById(ViewIds.layout_start_time).setOnClickListener(this::onClick);
        findViewById(ViewIds.layout_end_time).setOnClickListener(this::onClick);
    }

    void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.layout_start_time) {
            // Opens the picker for the tapped row, starting from that end's current time.
            showTimePicker(this.startTime, true);
        } else if (id == ViewIds.layout_end_time) {
            showTimePicker(this.endTime, false);
        }
    }

    private void showTimePicker(long timeInMillis, boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        // With no stored time, the picker starts at the current time.
        if (timeInMillis > 0) {
            calendar.setTimeInMillis(timeInMillis);
        }
        // The picker uses 24-hour mode; the captured Calendar carries the date of the old value
        // into onTimeSet.
        TimePickerDialog dialog = new TimePickerDialog(this, CompatUtils.getTimePickerTheme(this),
                (view, hourOfDay, minute) -> onTimeSet(calendar, isStart, view, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                true);
        // Showing the dialog first is required, because the buttons returned by getButton exist
        // only after show.
        dialog.show();
        int customColor = ThemeAttrs.getColor(this,
                android.R.attr.textColorPrimary,
                Color.GRAY);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(customColor);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(customColor);
    }

    private void onTimeSet(Calendar calendar, boolean isStart, TimePicker picker,
                           int hour, int minute) {
        // For example, picking 07:30 on a value stored for some date gives that date at 07:30:00.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        applyTime(hour, minute, calendar.getTimeInMillis(), isStart);
    }

    private void applyTime(int hour, int minute, long millis, boolean isStart) {
        // The start view is chosen unless the end was picked; the on-screen text is updated before
        // the push.
        this.isStartPicking = isStart;
        TextView selectedView = this.startTimeView;
        if (isStart) {
            this.startTime = millis;
            this.startHour = hour;
            this.startMinute = minute;
        } else {
            this.endTime = millis;
            this.endHour = hour;
            this.endMinute = minute;
            selectedView = this.endTimeView;
        }
        showTime(millis, selectedView);
        requestPush(2);
    }

    private void pushSettings() {
        // The main switch is sent as 1 or 0 and the second switch as a boolean. Both are read from
        // the views, not from the cached flags.
        int enabled = this.sedentarySwitch.isChecked() ? 1 : 0;
        SettingsSender.pushSedentary(SettingsConstants.INSTANCE, enabled,
                this.startHour, this.startMinute,
                this.endHour, this.endMinute, this.secondSwitch.isChecked());
    }

    private void showTime(long timeInMillis, TextView timeView) {
        // A time of 0 or less shows as empty text.
        if (timeInMillis > 0) {
            String timeText = TimeFormatUtils.formatTime(timeInMillis);
            timeView.setText(timeText);
            return;
        }
        timeView.setText("");
    }
}
