/*
 * Edits a wristband's sedentary reminder. The code loads the device info, fills the switch, start
 * and end time, interval and repeat-day views from the first sedentary entry, and lets the user
 * change each one through dialogs or a repeat-day screen. When the save menu item is chosen, it
 * writes the edited entry back. The fields sedentaryInfo, startTime, endTime and repeatDays form
 * the working copy that the pickers and the save share. Click listeners are attached only after
 * bindSettings has run, so no picker can open before sedentaryInfo exists. A successful save
 * finishes the screen; a failed save keeps it open.
 */
package com.torsazo.soltavo.wristband.ui.settings.healthreminder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.torsazo.soltavo.wristband.ui.settings.alarm.AlarmRepeatActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import androidx.appcompat.app.AlertDialog;
import app.core.BaseDeviceActivity;
import app.core.DeviceInfoEntity;
import app.core.Layouts;
import app.core.Menus;
import app.core.Plurals;
import app.core.WeekDays;
import app.core.BandCommandCallback;
import app.core.SitReminderViewModel;
import app.core.Strings;
import app.core.ViewIds;
import app.core.RepeatDayUtils;

public class HealthSitReminderActivity extends BaseDeviceActivity<SitReminderViewModel> {
    public SwitchButton sedentarySwitch;
    public TextView durationText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView repeatText;
    /**
     * Day string built by RepeatDayUtils.toDaysString, sent to and read back from
     * AlarmRepeatActivity under the "params" extra; an empty value displays as repeat_none.
     */
    public String repeatDays;
    /**
     * Null until bindSettings runs. The duration dialog and saveSettings change this object in
     * place instead of building a new one.
     */
    public PedometerSedentaryInfo sedentaryInfo;
    /**
     * Either the view model's normalized device value or an unpadded "hour:minute" string from
     * onTimeSet, such as "7:5" for 07:05. Both fields go through normalizeStartTime or
     * normalizeEndTime again before saving.
     */
    public String startTime = "";
    public String endTime = "";

    public static void launch(Context context, String mac) {
        Intent intent = new Intent(context, HealthSitReminderActivity.class);
        // Stores the MAC in the intent so the base activity can expose it as deviceId.
        putDeviceId(intent, mac);
        context.startActivity(intent);
    }

    @Override
    public Class<SitReminderViewModel> getViewModelClass() {
        return SitReminderViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_health_sit_reminder);
        initView();
        initData();
    }

    public final void initData() {
        // Loads once; errors are swallowed, so a failed load leaves the views unfilled and no
        // click listeners attached.
        viewModel.addDisposable(viewModel.loadDeviceInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindSettings, throwable -> { }));
    }

    public final void initView() {
        setTitle(Strings.sit_reminder_title);
        sedentarySwitch = findViewById(ViewIds.sit_reminder_switch);
        durationText = findViewById(ViewIds.duration_text);
        startTimeText = findViewById(ViewIds.start_time_text);
        endTimeText = findViewById(ViewIds.end_time_text);
        repeatText = findViewById(ViewIds.repeat_text);
    }

    private void bindSettings(DeviceInfoEntity deviceInfo) {
        // Without device info there is nothing to edit, so the screen closes.
        if (deviceInfo == null) {
            finish();
            return;
        }

        // Only the first sedentary entry is edited; with no entries, a fresh default object is
        // used and saved later.
        if (deviceInfo.sedentaryInfos != null && !deviceInfo.sedentaryInfos.isEmpty()) {
            sedentaryInfo = deviceInfo.sedentaryInfos.get(0);
        } else {
            sedentaryInfo = new com.calrovia.ble.bean.PedometerSedentaryInfo();
        }
        sedentarySwitch.setChecked(sedentaryInfo.isEnableSedentaryReminder());
        startTime = viewModel.normalizeStartTime(sedentaryInfo.getReminderStartTime());
        endTime = viewModel.normalizeEndTime(sedentaryInfo.getReminderEndTime());
        startTimeText.setText(viewModel.formatStartTime(viewModel.startTimeMillis(startTime)));
        endTimeText.setText(viewModel.formatEndTime(viewModel.endTimeMillis(endTime)));
        // Duration is kept in minutes; zero or negative becomes 60. It is written back so the
        // dialog and the save see the same value. Example: 120 gives hour 2; 90 gives hour 1 by
        // integer division.
        int duration = sedentaryInfo.getEnableSedentaryTime();
        if (duration <= 0) {
            duration = 60;
        }
        sedentaryInfo.setEnableSedentaryTime(duration);
        int hour = duration / 60;
        durationText.setText(getResources().getQuantityString(Plurals.hours, hour, hour));

        // Repeat days may arrive as WeekDay values or as strings; strings are parsed, and anything
        // that yields no day is dropped. A null or empty list means every weekday.
        List<com.calrovia.ble.bean.constant.WeekDay> repeatDayList = new ArrayList<>();
        if (sedentaryInfo.getRepeatDay() != null && !sedentaryInfo.getRepeatDay().isEmpty()) {
            for (Object obj : sedentaryInfo.getRepeatDay()) {
                com.calrovia.ble.bean.constant.WeekDay day = null;
                if (obj instanceof com.calrovia.ble.bean.constant.WeekDay) {
                    day = (com.calrovia.ble.bean.constant.WeekDay) obj;
                } else if (obj instanceof String) {
                    day = RepeatDayUtils.parse((String) obj);
                }
                if (day != null) {
                    repeatDayList.add(day);
                }
            }
        } else {
            repeatDayList.addAll(Arrays.asList(com.calrovia.ble.bean.constant.WeekDay.values()));
        }
        repeatDays = RepeatDayUtils.toDaysString(repeatDayList);
        updateRepeatText(repeatDays);
        // Listeners are bound here, after the data exists, because the handlers read sedentaryInfo
        // and the time fields.
        setClickListeners();
    }

    public final void setClickListeners() {
        findViewById(ViewIds.start_time_item).setOnClickListener(v -> adjustStartTime(v));
        findViewById(ViewIds.end_time_item).setOnClickListener(v -> adjustEndTime(v));
        findViewById(ViewIds.duration_item).setOnClickListener(v -> onDurationClick(v));
        findViewById(ViewIds.repeat_item).setOnClickListener(v -> openRepeatPicker(v));
    }

    // Opens the picker at least one hour before the current end time
    private void adjustStartTime(View view) {
        // 3600000 ms is one hour. Example: start 22:30, end 23:00 gives a gap of 30 minutes, so
        // the picker opens at 22:00. This sets only the initial picker value; the chosen time is
        // not limited.
        long start = viewModel.startTimeMillis(startTime);
        long end = viewModel.endTimeMillis(endTime);
        showTimePicker(end - start < 3600000L ? end - 3600000L : start, startTimeText, true);
    }

    // Opens the picker at least one hour after the current start time
    private void adjustEndTime(View view) {
        // Example: start 08:00, end 08:20 gives a gap under an hour, so the picker opens at 09:00;
        // otherwise it opens at the current end.
        long start = viewModel.startTimeMillis(startTime);
        long end = viewModel.endTimeMillis(endTime);
        showTimePicker(end - start < 3600000L ? start + 3600000L : end, endTimeText, false);
    }

    private void onDurationClick(View view) {
        showDurationDialog();
    }

    private void openRepeatPicker(View view) {
        Intent intent = new Intent();
        intent.setClass(this, AlarmRepeatActivity.class);
        // Request code 1 must match the check in onActivityResult.
        intent.putExtra("params", repeatDays);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with code 1 replaces repeatDays; a cancelled picker keeps the previous
        // days.
        if (resultCode == RESULT_OK && requestCode == 1) {
            repeatDays = data.getStringExtra("params");
            updateRepeatText(repeatDays);
        }
    }

    public final void updateRepeatText(String days) {
        if (TextUtils.isEmpty(days)) {
            repeatText.setText(Strings.repeat_none);
        } else {
            repeatText.setText(WeekDays.getDisplayText(this, days));
        }
    }

    public final void showDurationDialog() {
        View content = getLayoutInflater().inflate(Layouts.dialog_number_picker, null);
        NumberPicker picker = content.findViewById(ViewIds.number_picker);
        // The picker offers 1 to 5 hours, and its value is hours, not minutes; minutes are divided
        // by 60 to preselect it.
        picker.setMaxValue(5);
        picker.setMinValue(1);
        picker.setValue(sedentaryInfo.getEnableSedentaryTime() / 60);
        String[] values = new String[5];
        // Index i shows i + 1 hours, so the displayed labels line up with values 1 to 5.
        for (int i = 0; i < 5; i++) {
            values[i] = getResources().getQuantityString(Plurals.hours, i + 1, i + 1);
        }
        picker.setDisplayedValues(values);
        // Blocks the inner edit field, so the value can be changed only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(content);
        DialogInterface.OnClickListener positive = (dialog, which) -> onDurationPicked(picker, dialog, which);
        builder.setPositiveButton(android.R.string.ok, positive);
        // Cancel does nothing, leaving the stored duration unchanged.
        DialogInterface.OnClickListener cancel = (dialog, which) -> {
        };
        builder.setNegativeButton(android.R.string.cancel, cancel);
        builder.show();
    }

    private void onDurationPicked(NumberPicker picker, DialogInterface dialog, int which) {
        // Converts hours back to minutes. Example: picking 3 stores 180, and the label shows 3
        // hours.
        sedentaryInfo.setEnableSedentaryTime(picker.getValue() * 60);
        int hour = sedentaryInfo.getEnableSedentaryTime() / 60;
        durationText.setText(getResources().getQuantityString(Plurals.hours, hour, hour));
    }

    public final void showTimePicker(long time, TextView targetView, boolean isStartTime) {
        // The calendar is seeded with the given millis and captured by the callback, so only hour,
        // minute and second are replaced later. The clock style follows the system 24-hour
        // setting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        TimePickerDialog dialog = new TimePickerDialog(this,
                (view, hour, minute) -> onTimeSet(calendar, isStartTime, targetView, view, hour, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getApplicationContext()));
        dialog.show();
    }

    private void onTimeSet(Calendar calendar,
                           boolean isStartTime,
                           TextView textView,
                           TimePicker view,
                           int hour,
                           int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the formatted time reflects only the picked hour and minute.
        calendar.set(Calendar.SECOND, 0);
        // The string is not zero padded: 9:05 becomes "9:5".
        String result = hour + ":" + minute;
        if (isStartTime) {
            startTime = result;
        } else {
            endTime = result;
        }
        textView.setText(isStartTime ? viewModel.formatStartTime(calendar.getTimeInMillis()) : viewModel.formatEndTime(calendar.getTimeInMillis()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_save) {
            saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void saveSettings() {
        // Saving is skipped when the band is not ready or nothing has been loaded yet.
        if (!checkDeviceReady() || sedentaryInfo == null) {
            return;
        }

        showLoading("");
        // Switch state, repeat days and times are copied into the entry only at save time; the
        // duration was already stored by the dialog.
        sedentaryInfo.setEnableSedentaryReminder(sedentarySwitch.isChecked());
        List<com.calrovia.ble.bean.constant.WeekDay> repeatList = RepeatDayUtils.toRepeatDay(repeatDays);
        sedentaryInfo.setRepeatDay(repeatList);
        sedentaryInfo.setReminderStartTime(viewModel.normalizeStartTime(startTime));
        sedentaryInfo.setReminderEndTime(viewModel.normalizeEndTime(endTime));
        viewModel.saveSedentaryInfo(deviceId, sedentaryInfo, new BandCommandCallback() {
            @Override
            public void onFailure(int code) {
                // On failure the loading view is hidden and the user is told, but the edits stay
                // on screen for another try.
                super.onFailure(code);
                dismissLoadingOnFailure(HealthSitReminderActivity.this);
                notifySaveFailure(HealthSitReminderActivity.this);
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                dismissLoadingOnSuccess(HealthSitReminderActivity.this);
                finish();
            }
        });
    }

    /**
     * These static helpers only forward to the activity instance.
     */
    public static void dismissLoadingOnFailure(HealthSitReminderActivity activity) {
        activity.hideLoading();
    }

    public static void notifySaveFailure(HealthSitReminderActivity activity) {
        activity.notifyFailure();
    }

    public static void dismissLoadingOnSuccess(HealthSitReminderActivity activity) {
        activity.hideLoading();
    }
}
