/*
 * Edits one wristband alarm. It opens either blank for a new alarm or filled from an AlarmInfo
 * passed as JSON, and lets the user pick a time with a TimePickerDialog. Repeat days and the tag
 * are handed to AlarmRepeatActivity and AlarmTagActivity, and their answers come back through
 * onActivityResult under request codes 1 and 2. The chosen time is kept as epoch millis in
 * alarmTimeMills, with 0 meaning unset, and the repeat days are kept as a comma-separated string.
 * Saving copies these fields into the alarm, sends it to the band through the view model, and
 * closes the page only on success.
 */
package com.torsazo.soltavo.wristband.ui.settings.alarm;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import app.core.AlarmDetailsViewModel;
import app.core.AlarmInfo;
import app.core.BaseDeviceActivity;
import app.core.Ids;
import app.core.JsonHelper;
import app.core.Layouts;
import app.core.Menus;
import app.core.RepeatDayUtils;
import app.core.BandCommandCallback;
import app.core.Strings;
import app.core.WeekDays;

/**
 * 闹钟详情页面
 */
public class AlarmDetailsActivity extends BaseDeviceActivity<AlarmDetailsViewModel> {

    /**
     * Starts null and is set in initData, either parsed from the "alarm" extra or created new.
     * save writes into it, so initData must have run before save.
     */
    public AlarmInfo alarm = null;
    /**
     * Comma-separated day values as exchanged with AlarmRepeatActivity; null or empty makes
     * showRepeatDays show the never-repeat text.
     */
    public String repeatDays; // 重复周期
    /**
     * Slot index sent by the caller; it is used only when initData creates a new alarm.
     */
    public int alarmIndex;
    /**
     * Epoch millis whose hour and minute give the alarm time. 0 means no time has been chosen:
     * showTime then shows the unset label and save does nothing.
     */
    public long alarmTimeMills;
    public TextView timeLabel;
    public TextView timeValue;
    public TextView repeatValue;
    public TextView reminderValue;

    @Override
    public Class<AlarmDetailsViewModel> getViewModelClass() {
        return AlarmDetailsViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_alarm_details);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads macAddress, which initData sets from the launch intent. Without an address the
        // menu is empty, so save cannot be reached from it.
        getMenuInflater().inflate(TextUtils.isEmpty(macAddress)
                               ? Menus.menu_empty
                               : Menus.menu_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.action_item) {
            save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match onRepeatClick (1) and onTagClick (2). A cancelled result leaves
        // the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            // 重复日期
            if (requestCode == 1) {
                repeatDays = data.getStringExtra("params");
                showRepeatDays(repeatDays);
            } else if (requestCode == 2) { // 标签
                String tag = data.getStringExtra("params");
                reminderValue.setText(tag);
            }
        }
    }

    public final void initView() {
        timeLabel = findViewById(Ids.time_title);
        timeValue = findViewById(Ids.time_value);
        repeatValue = findViewById(Ids.repeat_value);
        reminderValue = findViewById(Ids.tag_value);

        findViewById(Ids.time_layout).setOnClickListener(this::onTimeClick);
        findViewById(Ids.repeat_layout).setOnClickListener(this::onRepeatClick);
        findViewById(Ids.tag_layout).setOnClickListener(this::onTagClick);
    }

    /**
     * Reads the tag back from its label. The placeholder text that showReminder shows for an empty
     * tag is mapped to an empty string, so the placeholder is never saved or passed on as a real
     * tag.
     */
    public final String getTagText() {
        String tag = reminderValue.getText().toString();
        return getString(Strings.tag_none).equals(tag)
               ? ""
               : tag;
    }

    private void onTimeClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // With no time chosen yet, the picker opens at the current time.
        if (alarmTimeMills > 0) {
            calendar.setTimeInMillis(alarmTimeMills);
        }

        showTimePicker(calendar);
    }

    private void onRepeatClick(View view) {
        // to Repeat page
        Intent intent = new Intent();
        intent.setClass(this, AlarmRepeatActivity.class);
        intent.putExtra("params", repeatDays);
        startActivityForResult(intent, 1);
    }

    private void onTagClick(View view) {
        // to Tag page
        Intent intent = new Intent();
        intent.setClass(this, AlarmTagActivity.class);
        intent.putExtra("params", getTagText());
        startActivityForResult(intent, 2);
    }

    /**
     * Builds the launch intent. A null alarm means adding a new one, and initData then creates it
     * at the given index.
     */
    public static void launch(Context context, String address, int index, AlarmInfo alarm) {
        Intent intent = new Intent(context, AlarmDetailsActivity.class);
        putMacAddress(intent, address);
        intent.putExtra("index", index);
        if (alarm != null) {
            intent.putExtra("alarm", JsonHelper.toJson(alarm));
        }
        context.startActivity(intent);
    }

    public final void initData() {
        if (getIntent() != null) {
            macAddress = getIntent().getStringExtra("mac_address");
            alarmIndex = getIntent().getIntExtra("index", 0);
            String alarmJson = getIntent().getStringExtra("alarm");
            // A missing or empty "alarm" extra leaves alarm null, which the next block treats as
            // adding a new alarm.
            if (!TextUtils.isEmpty(alarmJson)) {
                alarm = JsonHelper.fromJson(AlarmInfo.class, alarmJson);
            }
        }

        // A new alarm starts enabled with the default tag text and no time, so the time row shows
        // the unset label until a time is picked.
        if (alarm == null) {
            alarm = new AlarmInfo();
            alarm.index = alarmIndex;
            alarm.enable = true;
            setTitle(Strings.alarm_add_title);
            showReminder(getString(Strings.alarm));
        } else {
            setTitle(Strings.alarm_edit_title);
            repeatDays = RepeatDayUtils.toDaysString(alarm.repeatDay);
            // Turns the stored hour and minute back into millis, so the picker, the label and save
            // all work from one value.
            alarmTimeMills = AlarmDetailsViewModel.toTimeMillis(alarm.hour, alarm.min);
            showTime(alarmTimeMills);
            showReminder(alarm.reminderContent);
            showRepeatDays(repeatDays);
        }
    }

    /**
     * Seconds are zeroed and the calendar's date is left as it was; save reads only the hour and
     * minute back through the view model.
     */
    private void onTimeSet(Calendar c, TimePicker view, int hour, int minute) {
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        setTimeFromCalendar(c);
    }

    public final void setTimeFromCalendar(Calendar calendar) {
        alarmTimeMills = calendar.getTimeInMillis();
        showTime(alarmTimeMills);
    }

    public final void showRepeatDays(String day) {
        if (TextUtils.isEmpty(day)) {
            repeatValue.setText(Strings.repeat_never);
        } else {
            repeatValue.setText(WeekDays.getDisplayText(this, day));
        }
    }

    public final void showReminder(String reminderText) {
        if (!TextUtils.isEmpty(reminderText)) {
            reminderValue.setText(reminderText);
        } else {
            reminderValue.setText(Strings.tag_none);
        }
    }


    /**
     * The last argument selects 24-hour mode. The listener writes into the same calendar that was
     * passed in, so its hour and minute are replaced when the user confirms.
     */
    public final void showTimePicker(Calendar calendar) {
        TimePickerDialog dialog = new TimePickerDialog(this,
                (view, hourOfDay, minute) -> onTimeSet(calendar, view, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
        dialog.show();

    }

    /**
     * FORMAT_SHOW_TIME formats only the time of day, in the device's locale format.
     */
    public final void showTime(long timeInMills) {
        if (timeInMills > 0) {
            timeLabel.setText(Strings.alarm_time);
            timeValue.setText(DateUtils.formatDateTime(this, timeInMills, DateUtils.FORMAT_SHOW_TIME));
        } else {
            timeLabel.setText(Strings.alarm_time_unset);
            timeValue.setText("");
        }
    }

    /**
     * Returns silently when no time is set or checkConnection fails. Otherwise it copies the
     * repeat days, hour, minute and tag into alarm and shows a loading indicator. The activity
     * finishes only in onSuccess; on failure the screen stays open so the user can try again.
     */
    public final void save() {
        if (alarmTimeMills == 0) {
            return;
        }
        if (!checkConnection()) {
            return;
        }

        alarm.repeatDay = RepeatDayUtils.toRepeatDay(repeatDays);
        alarm.hour = viewModel.getHour(alarmTimeMills);
        alarm.min = viewModel.getMinute(alarmTimeMills);
        alarm.reminderContent = getTagText();

        showLoading("");
        viewModel.saveAlarm(macAddress, alarm, new BandCommandCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                hideLoading();
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                hideLoading();
                AlarmDetailsActivity.this.finish();
            }
        });
    }

}
