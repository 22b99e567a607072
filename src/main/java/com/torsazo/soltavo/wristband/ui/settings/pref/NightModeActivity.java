/*
 * Edits the band's night mode, an on/off switch plus start and end times, and sends it to the
 * device when the save menu item is pressed. initData loads the device settings. Once they arrive,
 * nightMode holds the working copy (a default one if the device has none), the views are filled,
 * and only then are the time rows made clickable. The time pickers write straight into nightMode.
 * saveNightMode copies the switch state in and sends the whole object; success closes the screen,
 * and failure keeps it open.
 */
package com.torsazo.soltavo.wristband.ui.settings.pref;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.Calendar;

import app.core.BaseDeviceActivity;
import app.core.DeviceInfoEntity;
import app.core.Layouts;
import app.core.Menus;
import app.core.NightModeConfig;
import app.core.NightModeViewModel;
import app.core.BandCommandCallback;
import app.core.Strings;
import app.core.ViewIds;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Night mode settings.
 *
 */
public class NightModeActivity extends BaseDeviceActivity<NightModeViewModel> {
    public TextView startTimeText, endTimeText;
    public SwitchButton nightModeSwitch;
    /**
     * Working copy being edited. It is null until loading finishes, which is why the time click
     * handlers are bound only after it is set.
     */
    public NightModeConfig nightMode;

    /**
     * A null result closes the screen, and so does a load error, so the editor never shows without
     * data.
     */
    private void onNightModeLoaded(DeviceInfoEntity info) {
        if (info == null) {
            finish();
            return;
        }
        nightMode = info.nightMode;
        if (nightMode == null) {
            nightMode = NightModeConfig.createDefault();
        }
        updateViews();
        bindTimeClicks();
    }

    private void onNightModeLoadError(Throwable e) {
        finish();
    }

    private void onStartTimeClick(View v) {
        showTimePicker(NightModeViewModel.toTimeMillis(nightMode.startHour, nightMode.startMinute),
                startTimeText, true);
    }

    private void onEndTimeClick(View v) {
        showTimePicker(NightModeViewModel.toTimeMillis(nightMode.endHour, nightMode.endMinute),
                endTimeText, false);
    }

    /**
     * Updates the label and the matching start or end fields of nightMode. Nothing reaches the
     * device until save.
     */
    private void onTimeSet(TextView textView, boolean isStart,
            TimePicker view, int hour, int minute) {
        textView.setText(NightModeViewModel.formatTime(hour, minute));
        if (isStart) {
            nightMode.startHour = hour;
            nightMode.startMinute = minute;
        } else {
            nightMode.endHour = hour;
            nightMode.endMinute = minute;
        }
    }

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, NightModeActivity.class);
        BaseDeviceActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<NightModeViewModel> getPresenterClass() {
        return NightModeViewModel.class;
    }

    public final void initData() {
        presenter.addDisposable(presenter.getDeviceSettings(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceInfo -> onNightModeLoaded(deviceInfo),
                        error -> onNightModeLoadError(error)));
    }

    public final void initView() {
        setTitle(Strings.night_mode_title);
        nightModeSwitch = findViewById(ViewIds.night_mode_switch);
        startTimeText = findViewById(ViewIds.start_time_text);
        endTimeText = findViewById(ViewIds.end_time_text);
    }

    public final void bindTimeClicks() {
        findViewById(ViewIds.start_time_item)
                .setOnClickListener(v -> onStartTimeClick(v));
        findViewById(ViewIds.end_time_item)
                .setOnClickListener(v -> onEndTimeClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_night_mode);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_save) {
            saveNightMode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The picker starts at the hour and minute read back from the millis value through Calendar in
     * the default time zone, so that value must hold the stored time as a local time of day. The
     * last argument opens the picker in 24-hour view.
     */
    public final void showTimePicker(long current,
            TextView textView, boolean isStart) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(current);
        TimePickerDialog dialog = new TimePickerDialog(this,
                (view, hour, minute) ->
                        onTimeSet(textView, isStart, view, hour, minute),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true);
        dialog.show();
    }

    /**
     * Does nothing if the device is not connected or the settings have not loaded yet. The switch
     * is read only here, so toggling it has no effect until save.
     */
    public final void saveNightMode() {
        if (!checkDeviceConnected()) {
            return;
        }
        if (nightMode == null) {
            return;
        }
        showLoading("");
        nightMode.isOpen = nightModeSwitch.isChecked();
        // Both callback methods call the super version first and then hide the loading indicator.
        // On failure the user stays on the screen and the edits are kept.
        presenter.setNightMode(macAddress, nightMode,
                new BandCommandCallback() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        hideLoading();
                        showSettingFailure();
                    }

                    @Override
                    public void onSuccess(String success) {
                        super.onSuccess(success);
                        hideLoading();
                        finish();
                    }
                });
    }

    /**
     * Requires nightMode to be non-null; it is called only from onNightModeLoaded, after nightMode
     * has been set.
     */
    public final void updateViews() {
        nightModeSwitch.setChecked(nightMode.isOpen);
        startTimeText.setText(NightModeViewModel.formatTime(nightMode.startHour,
                nightMode.startMinute));
        endTimeText.setText(NightModeViewModel.formatTime(nightMode.endHour,
                nightMode.endMinute));
    }

}
