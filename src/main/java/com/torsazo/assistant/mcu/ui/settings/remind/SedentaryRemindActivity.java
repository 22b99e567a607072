/*
 * Screen for the sedentary reminder. It keeps a start and end time, a vibrate switch and a disturb
 * switch, and sends them all to the watch as one sedentary command. Times are picked in a 24-hour
 * TimePickerDialog and go through onTimePicked to saveTime, which persists the epoch millis in
 * WatchLiteSettings, copies hour and minute into this activity's fields, relabels the row and
 * calls pushSettings. Either switch change stores its flag and also calls pushSettings. When
 * neither end has been stored, setDefaultTimes fills both through saveTime. initData must load the
 * fields before initView, because initView's default check and any push read them.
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

public class SedentaryRemindActivity extends BaseMvpActivity<SettingsPresenter> {
    @BindView(R.id.tv_start_time)
    public TextView mStartTimeTv;
    @BindView(R.id.tv_end_time)
    public TextView mEndTimeTv;
    @BindView(R.id.vibrate_switch)
    public SwitchButton mVibrateSwitch;
    @BindView(R.id.disturb_switch)
    public SwitchButton mDisturbSwitch;

    /**
     * Epoch millis of each end. Zero or below means unset, which setDefaultTimes, the picker and
     * the labels all test for.
     */
    public long startMillis;
    public long endMillis;
    /**
     * Hour and minute of each end, the only time values pushSettings sends. An unset end holds 0
     * and 0.
     */
    public int startHour;
    public int endHour;
    public int startMinute;
    public int endMinute;

    public static void start(Context context) {
        Intent intent = new Intent(context, SedentaryRemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_lite_sedentary_remind;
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
        // Both rows share this handler. The clicked row chooses the seed value and whether the
        // start or the end is saved.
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
        // When nothing is stored, the calendar stays at now, so the picker opens at the current
        // hour and minute.
        final Calendar calendar = Calendar.getInstance();
        if (millis > 0) {
            calendar.setTimeInMillis(millis);
        }
        // The trailing true gives a 24-hour picker. The same calendar is handed to the listener,
        // so the saved millis keep its date.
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
        // Example: picking 07:15 on a calendar seeded from the stored start gives 07:15:00 on that
        // day. saveTime receives 7, 15 and that epoch value.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        saveTime(
            hourOfDay,
            minute,
            calendar.getTimeInMillis(), isStart
        );
    }

    /**
     * Keeps the value in the settings and this screen's fields and label, then sends both ends to
     * the watch.
     */
    public final void saveTime(int hour, int minute, long millis, boolean isStart) {
        // Starts as the start label and becomes the end label only in the else branch.
        TextView targetView = mStartTimeTv;
        if (isStart) {
            WatchLiteSettings.instance.setSedentaryStartTime(millis);
            startMillis = millis;
            startHour = hour;
            startMinute = minute;
        } else {
            WatchLiteSettings.instance.setSedentaryEndTime(millis);
            endMillis = millis;
            endHour = hour;
            endMinute = minute;
            targetView = mEndTimeTv;
        }

        // pushSettings runs after the fields change because it reads startHour and the other
        // fields, not the millis given here.
        setTimeText(millis, targetView);
        pushSettings();
    }

    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter();
    }

    @OnCheckedChanged({R.id.vibrate_switch, R.id.disturb_switch})
    public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The vibrate switch also runs setDefaultTimes before the push. That only acts while
            // both ends are still unset, so the command never carries 00:00 to 00:00 in that case.
            case R.id.vibrate_switch:
                WatchLiteSettings.instance
                    .setSedentaryVibrateEnabled(isChecked);
                setDefaultTimes();
                pushSettings();
                break;

            case R.id.disturb_switch:
                // The disturb switch only stores its flag and pushes. pushSettings reads the
                // widget, so the stored value and the sent value match.
                WatchLiteSettings.instance
                    .setSedentaryDisturbEnabled(isChecked);
                pushSettings();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData loads the millis that setDefaultTimes and setTimeText in
        // initView test.
        initData();
        initView();
    }

    public final void initData() {
        WatchLiteSettings settings = WatchLiteSettings.instance;

        startMillis = settings.getSedentaryStartTime();
        startHour = getCalendarField(startMillis, Calendar.HOUR_OF_DAY);
        startMinute = getCalendarField(startMillis, Calendar.MINUTE);

        endMillis = settings.getSedentaryEndTime();
        endHour = getCalendarField(endMillis, Calendar.HOUR_OF_DAY);
        endMinute = getCalendarField(endMillis, Calendar.MINUTE);
    }

    public final void initView() {
        setTitle(R.string.watch_lite_sedentary_reminder);

        // If either call changes a switch's state, the bound listener runs and pushes settings.
        // For the vibrate switch it may also apply the default times before initView does.
        mVibrateSwitch.setChecked(WatchLiteSettings.instance.isSedentaryVibrateEnabled());
        mDisturbSwitch.setChecked(WatchLiteSettings.instance.isSedentaryDisturbEnabled());

        // Runs after the switches are set, so any defaults are sent together with the current
        // switch states.
        setDefaultTimes();

        setTimeText(startMillis, mStartTimeTv);
        setTimeText(endMillis, mEndTimeTv);
    }

    // Falls back to 08:00 - 22:00 when no period has been stored yet.
    public final void setDefaultTimes() {
        // Both ends must be unset. If only one is stored, nothing is filled and the other end
        // keeps 0 and 0.
        if (startMillis <= 0 && endMillis <= 0) {
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Each saveTime pushes on its own, so defaults cause two sends. The first carries
            // 08:00 to 00:00 because the end fields are still 0, and the second carries 08:00 to
            // 22:00.
            saveTime(8, 0, calendar.getTimeInMillis(), true);

            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            saveTime(22, 0, calendar.getTimeInMillis(), false);
        }
    }

    public final int getCalendarField(long millis, int field) {
        // Unset times give 0 for every field, so they are sent as 00:00.
        if (millis <= 0) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        return calendar.get(field);
    }

    public final void setTimeText(long millis, TextView timeView) {
        // Unset times show an empty label, not a formatted time.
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
        // The vibrate switch is sent as the integer 1 when on and 0 when off. The disturb switch
        // is sent as the boolean last argument.
        int duration = mVibrateSwitch.isChecked() ? 1 : 0;
        boolean enable = mDisturbSwitch.isChecked();
        WatchCommander
            .instance
            .sendSedentarySettings(
                duration,
                startHour,
                startMinute,
                endHour,
                endMinute,
                enable
            );
    }
}
