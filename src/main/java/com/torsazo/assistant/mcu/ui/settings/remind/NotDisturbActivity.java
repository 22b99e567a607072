/*
 * Screen for the do-not-disturb period: it loads a start and end time from WatchLiteSettings and
 * shows them in two labels, and shows a switch for the feature. Tapping either row opens a 24-hour
 * TimePickerDialog. The picked time goes through onTimePicked to saveTime, which stores the epoch
 * millis in the settings, copies hour and minute into this activity's fields and relabels the row.
 * Each time change or switch change ends in pushSettings, which sends the switch state and all
 * four hour and minute fields to the watch through WatchCommander. Because pushSettings reads
 * those fields, initData must fill them before any push can happen.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import java.util.Calendar;
import java.util.Date;

import app.core.BaseMvpActivity;
import app.core.SettingsPresenter;
import app.core.TimeFormats;
import app.core.WatchCommander;
import app.core.WatchLiteSettings;

public class NotDisturbActivity extends BaseMvpActivity<SettingsPresenter> {
    @BindView(R.id.tv_start_time)
    public TextView mStartTimeTv;
    @BindView(R.id.tv_end_time)
    public TextView mEndTimeTv;
    @BindView(R.id.btn_switch)
    public SwitchButton mSwitch;

    /**
     * Stored times as epoch milliseconds. A value of zero or below means no time is set, and the
     * picker and label code test for that.
     */
    public long startMillis;
    public long endMillis;
    /**
     * Hour and minute of each end, kept beside the millis because pushSettings sends only these.
     * An unset end gets 0 and 0 from getCalendarField.
     */
    public int startHour;
    public int endHour;
    public int startMinute;
    public int endMinute;

    /**
     * Starts this screen from any Context. The Intent carries no extras because all state is read
     * back from WatchLiteSettings.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NotDisturbActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_lite_not_disturb;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Class<SettingsPresenter> getPresenterClass() {
        return SettingsPresenter.class;
    }

    @OnClick({R.id.layout_duration_start, R.id.layout_duration_end})
    public void onClick(View view) {
        // Both rows share one handler. The clicked row decides which stored value seeds the picker
        // and which end is saved.
        switch (view.getId()) {
            case R.id.layout_duration_start:
                showTimePicker(startMillis, true);
                break;

            case R.id.layout_duration_end:
                showTimePicker(endMillis, false);
                break;

            default:
                break;
        }
    }

    public final void showTimePicker(final long millis, final boolean isStart) {
        // With no stored time (millis of zero or below), the calendar stays at the current moment,
        // so the picker opens at the present hour and minute.
        final Calendar calendar = Calendar.getInstance();
        if (millis > 0) {
            calendar.setTimeInMillis(millis);
        }
        // The final true asks for a 24-hour picker. The listener reuses this same calendar, so the
        // saved millis keep its date and only hour, minute and second change.
        new TimePickerDialog(
            this,
            com.torsazo.companion.R.style.DialogLight,
            (view, hourOfDay, minute) -> onTimePicked(
                calendar,
                isStart,
                view,
                hourOfDay,
                minute
            ),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            true
        ).show();
    }

    private void onTimePicked(
            Calendar calendar,
            boolean isStart,
            TimePicker view,
            int hourOfDay,
            int minute) {
        // Example: picking 23:30 on a calendar seeded from a stored value gives 23:30:00 on that
        // stored day, and saveTime persists that epoch value.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        saveTime(
            hourOfDay,
            minute,
            calendar.getTimeInMillis(),
            isStart
        );
    }

    public final void saveTime(int hour, int minute, long millis, boolean isStart) {
        // Starts as the start label and switches to the end label only in the else branch, so one
        // setTimeText call serves both ends.
        TextView targetView = mStartTimeTv;
        if (isStart) {
            WatchLiteSettings.instance.setNotDisturbStartTime(millis);
            startMillis = millis;
            startHour = hour;
            startMinute = minute;
        } else {
            WatchLiteSettings.instance.setNotDisturbEndTime(millis);
            endMillis = millis;
            endHour = hour;
            endMinute = minute;
            targetView = mEndTimeTv;
        }

        // The push comes after the fields are updated because pushSettings reads startHour,
        // endHour and the minute fields, not the millis passed in here.
        setTimeText(millis, targetView);
        pushSettings();
    }

    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter();
    }

    @OnCheckedChanged({R.id.btn_switch})
    public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {
        // Only btn_switch is bound here. The new state is stored before the push, but pushSettings
        // reads the switch widget, not the stored setting.
        switch (buttonView.getId()) {
            case R.id.btn_switch:
                WatchLiteSettings.instance
                    .setNotDisturbEnabled(isChecked);
                pushSettings();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first. The labels are drawn from the millis it loads, and any push set off
        // when initView sets the switch reads the hour and minute fields it fills.
        initData();
        initView();
    }

    public final void initData() {
        WatchLiteSettings settings = WatchLiteSettings.instance;

        startMillis = settings.getNotDisturbStartTime();
        startHour = getCalendarField(startMillis, Calendar.HOUR_OF_DAY);
        startMinute = getCalendarField(startMillis, Calendar.MINUTE);

        endMillis = settings.getNotDisturbEndTime();
        endHour = getCalendarField(endMillis, Calendar.HOUR_OF_DAY);
        endMinute = getCalendarField(endMillis, Calendar.MINUTE);
    }

    public final void initView() {
        setTitle(R.string.watch_lite_not_disturb);
        setTimeText(startMillis, mStartTimeTv);
        setTimeText(endMillis, mEndTimeTv);

        // If this changes the checked state, CompoundButton calls the bound listener, which stores
        // the same value and pushes the settings to the watch as the screen opens.
        mSwitch.setChecked(WatchLiteSettings.instance.isNotDisturbEnabled());
    }

    public final int getCalendarField(long millis, int field) {
        // An unset time gives 0 for any field, so an unset end is sent as 00:00.
        if (millis <= 0) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        return calendar.get(field);
    }

    public final void setTimeText(long millis, TextView timeView) {
        // An unset time shows an empty label rather than a formatted time.
        if (millis > 0) {
            timeView.setText(
                TimeFormats.TIME_FORMAT
                    .format(
                            new Date(
                                millis
                            )
                    )
            );
        } else {
            timeView.setText("");
        }
    }

    public final void pushSettings() {
        WatchLiteSettings settings = WatchLiteSettings.instance;
        // The all-day flag comes from the stored settings, not from any widget on this screen, and
        // the second argument sent is always false here.
        boolean allDayFlag = settings.isNotDisturbAllDay();
        boolean enable = mSwitch.isChecked();
        WatchCommander.instance
            .sendNotDisturbSettings(
                allDayFlag,
                false,
                enable,
                startHour,
                startMinute,
                endHour,
                endMinute
            );
    }
}
