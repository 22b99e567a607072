/*
 * Edits one weekly time window, made of a start time, an end time and repeat weekdays, and saves
 * it through TimeSettingViewModel. onCreate must call initView before initData, because initData
 * fills the text views and the WeekDayRepeat that initView finds, and it builds the wheel picker
 * that the click handlers open. The start and end rows share one WheelPickerDialog, and
 * editingStart records which row opened it so that onTimePicked writes the chosen time back to
 * that row. The save result either finishes the screen with result code 1 or shows a failure
 * toast.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.view.WeekDayRepeat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.core.BaseActivity;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.MenuRes;
import app.core.ResStrings;
import app.core.TimeSettingViewModel;
import app.core.WheelPickerDialog;

public class AddClassForbidActivity extends BaseActivity {

    public WeekDayRepeat weekDayRepeat;
    public TextView startTimeView;
    public TextView endTimeView;
    public WheelPickerDialog timePickerDialog;
    public boolean editingStart = false;
    public List<String> hourList;
    public List<String> minuteList;
    public TimeSettingViewModel viewModel;

    /**
     * Parsed from the "payload" extra. It is null when the extra is absent or is not a valid Time
     * message, and then the screen starts with empty times and weekdays 1 to 5 selected.
     */
    public SettingProto.Time savedTime;
    /**
     * Passed unchanged to the view model's save call. It stays -1 when the intent has no
     * "position" extra.
     */
    public int position = -1;
    public DeviceInfo deviceInfo;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_add_class_forbid;
    }

    private void onTimePicked(int hour, int minute, int meridiem) {
        if (editingStart) {
            startTimeView.setText(formatTime(hour, minute, meridiem));
        } else {
            endTimeView.setText(formatTime(hour, minute, meridiem));
        }
    }

    private void onStartTimeClick(View view) {
        editingStart = true;
        showTimePicker(startTimeView.getText().toString());
    }

    private void onEndTimeClick(View view) {
        editingStart = false;
        showTimePicker(endTimeView.getText().toString());
    }

    /**
     * Expects both texts in H:m form with numeric parts, as written by formatTime or loaded from
     * the saved period, and a non-numeric part throws NumberFormatException. Hours are compared
     * first and minutes only on a tie, so the end must be strictly later on the same day. Both
     * 08:00 to 08:00 and 22:00 to 01:00 are rejected.
     */
    public final boolean isTimeRangeValid() {
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        int startHour = Integer.parseInt(startTime.split(":")[0]);
        int startMinute = Integer.parseInt(startTime.split(":")[1]);
        int endHour = Integer.parseInt(endTime.split(":")[0]);
        int endMinute = Integer.parseInt(endTime.split(":")[1]);

        if (endHour < startHour) {
            return false;
        } else if (endHour > startHour) {
            return true;
        } else {
            return endMinute > startMinute;
        }
    }

    /**
     * Turns wheel indices into 24-hour text. In AM, index 0 gives "01" and index 11 gives "12",
     * both straight from hourList. In PM, index 2 ("03") gives 2 + 12 + 1 = 15, so the result is
     * "15:mm", and index 11 gives "00".
     */
    public final String formatTime(int hour, int min, int meridiemIndex) {
        if (meridiemIndex == 0) {
            return hourList.get(hour) + ":" + minuteList.get(min);
        }
        if (hour == 11) {
            return "00" + ":" + minuteList.get(min);
        } else {
            return String.format(Locale.getDefault(), "%02d", (hour + 12 + 1)) + ":"
                    + minuteList.get(min);
        }
    }


    /**
     * The click targets are the surrounding layouts, not the text views. Each listener passes the
     * current text, so the picker opens at that time.
     */
    public final void initView() {
        startTimeView = findViewById(IdRes.start_time);
        endTimeView = findViewById(IdRes.end_time);
        weekDayRepeat = findViewById(IdRes.week_day_repeat);
        findViewById(IdRes.start_time_layout).setOnClickListener(this::onStartTimeClick);
        findViewById(IdRes.end_time_layout).setOnClickListener(this::onEndTimeClick);

    }

    /**
     * Turns a "HH:mm" text back into wheel positions. For example, "15:30" selects PM, hour index
     * (15 + 11) % 12 = 2 ("03") and minute 30.
     */
    public final void showTimePicker(String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            int hour = Integer.parseInt(startTime.split(":")[0]);
            int minute = Integer.parseInt(startTime.split(":")[1]);
            timePickerDialog.setThirdItem(hour > 12 || hour == 0 ? 1 : 0);
            timePickerDialog.setFirstItem((hour + 11) % 12);
            timePickerDialog.setSecondItem(minute);
        }
        timePickerDialog.show();
    }

    /**
     * Throws IllegalArgumentException when the "params" DeviceInfo extra is missing, because
     * saving needs its kidsId.
     */
    public final void initData() {
        deviceInfo = getIntent().getParcelableExtra("params");
        if (deviceInfo == null) {
            throw new IllegalArgumentException("the DeviceInfo can not be null! ");
        }
        byte[] payload = getIntent().getByteArrayExtra("payload");
        position = getIntent().getIntExtra("position", -1);
        if (payload != null) {
            try {
                savedTime = SettingProto.Time.parseFrom(payload);
            } catch (InvalidProtocolBufferException e) {
                // ignore
            }
        }

        viewModel = new TimeSettingViewModel();
        viewModel.getSaveResult().observe(this, this::handleSaveResult);

        if (savedTime != null && savedTime.getPeriodCount() > 0) {
            String startTime = savedTime.getPeriod(0).getTime();
            // The saved period time is one "start - end" string, as built by buildTimeSetting. A
            // value without a hyphen leaves both fields empty.
            if (startTime != null && startTime.contains("-")) {
                startTimeView.setText(startTime.split("-")[0].trim());
                endTimeView.setText(startTime.split("-")[1].trim());
            }
        }

        if (savedTime != null && savedTime.getWeekdayCount() > 0) {
            // Days are applied through post(), so setRepeatDays runs later from the view's message
            // queue instead of during onCreate.
            weekDayRepeat.post(this::applySavedWeekdays);
        } else {
            List<Integer> weekdays = new ArrayList<>();
            weekdays.add(1);
            weekdays.add(2);
            weekdays.add(3);
            weekdays.add(4);
            weekdays.add(5);
            weekDayRepeat.post(() -> setRepeatDays(weekdays));
        }

        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        List<String> meridiemList = new ArrayList<>();
        meridiemList.add("AM");
        meridiemList.add("PM");

        // Minutes become "00" to "59" and hours "01" to "12", so hour index i shows hour i + 1.
        // formatTime and showTimePicker rely on these exact positions.
        for (int i = 0; i < 60; i++) {
            minuteList.add(i >= 10 ? MessageFormat.format("{0}", i) : MessageFormat.format(
                    "0{0}", i));
        }

        for (int i = 1; i <= 12; i++) {
            hourList.add(i >= 10 ? MessageFormat.format("{0}", i) : MessageFormat.format(
                    "0{0}", i));
        }

        // The first wheel holds hours, the second minutes and the third AM/PM, and onTimePicked
        // takes them as the hour, minute and meridiem indices.
        timePickerDialog = new WheelPickerDialog(this);
        timePickerDialog.setThirdItems(meridiemList);
        timePickerDialog.setFirstItems(hourList);
        timePickerDialog.setSecondItems(minuteList);
        timePickerDialog.setListener(this::onTimePicked);
    }

    private void applySavedWeekdays() {
        weekDayRepeat.setRepeatDays(savedTime.getWeekdayList());
    }

    private void setRepeatDays(List<Integer> weekdays) {
        weekDayRepeat.setRepeatDays(weekdays);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.class_forbid_title);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null Time means an invalid range or no repeat day, and it only shows a toast.
        // Otherwise the loading state stays up until handleSaveResult hides it.
        if (item.getItemId() == IdRes.action_save) {
            SettingProto.Time time = buildTimeSetting();
            if (time == null) {
                Toast.makeText(this, ResStrings.class_forbid_invalid_time, Toast.LENGTH_SHORT).show();
            } else {
                viewModel.save(deviceInfo.kidsId, time, position);
                showLoading();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the range check fails or no weekday is selected. An existing first period
     * is copied with its title kept and only its time replaced, while a new period gets a random
     * UUID title. Only that one period is added, so the saved Time's later periods are not carried
     * over, and enabled is always set to true.
     */
    public final SettingProto.Time buildTimeSetting() {
        if (!isTimeRangeValid()) {
            return null;
        }
        String startTime = startTimeView.getText() + " - " + endTimeView.getText();
        List<Integer> repeatDays = weekDayRepeat.getRepeatDays();
        if (repeatDays.isEmpty()) {
            return null;
        }
        SettingProto.Time.Builder timeBuilder = SettingProto.Time.newBuilder();
        timeBuilder.setEnabled(true);
        timeBuilder.addAllWeekday(repeatDays);

        SettingProto.Period.Builder periodBuilder;
        if (savedTime != null && savedTime.getPeriodCount() > 0) {
            periodBuilder = SettingProto.Period.newBuilder(savedTime.getPeriod(0));
        } else {
            periodBuilder = SettingProto.Period.newBuilder();
            periodBuilder.setTitle(UUID.randomUUID().toString());
        }

        if (!TextUtils.isEmpty(startTime)) {
            periodBuilder.setTime(startTime);
            timeBuilder.addPeriod(periodBuilder.build());
        }
        if (timeBuilder.getPeriodCount() > 0) {
            return timeBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Only code 0 counts as success. A null or any other code leaves the screen open and shows a
     * failure toast.
     */
    private void handleSaveResult(Integer code) {
        hideLoading();
        if (code != null && code == 0) {
            Toast.makeText(this, ResStrings.save_success, Toast.LENGTH_SHORT).show();
            setResult(1, new Intent());
            finish();
        } else {
            Toast.makeText(this, ResStrings.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
