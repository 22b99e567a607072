/*
 * Hub for general band settings. Each row opens a separate settings screen for the device, and a
 * status label beside it sums up the current value. onCreate binds the rows and labels, then
 * initData fetches device info, and onSettingsLoaded turns it into label text. A load error or a
 * null result is ignored, so the labels keep their laid-out text.
 */
package com.torsazo.soltavo.wristband.ui.settings.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.torsazo.soltavo.wristband.ui.settings.healthreminder.HealthSitReminderActivity;
import com.torsazo.soltavo.wristband.ui.settings.heartrate.HrSettingActivity;
import com.torsazo.soltavo.wristband.ui.settings.pref.pages.PrefPagesActivity;

import java.util.List;

import app.core.BaseDeviceActivity;
import app.core.DeviceInfoEntity;
import app.core.Layouts;
import app.core.NightModeConfig;
import app.core.NightModeViewModel;
import app.core.Plurals;
import app.core.PrefSettingsViewModel;
import app.core.Strings;
import app.core.ViewIds;
import rx.android.schedulers.AndroidSchedulers;

/**
 * All the pref/general device settings.
 *
 */
public class PrefSettingsActivity extends BaseDeviceActivity<PrefSettingsViewModel> {
    public TextView heartRateStatus;
    public TextView sedentaryStatus;
    public TextView wearStyleStatus;
    public TextView nightModeStatus;
    public TextView screenModeStatus;

    private void onWearStyleClick(View v) {
        PrefWearStyleActivity.start(this, macAddress);
    }

    private void onScreenOrientationClick(View v) {
        PrefScreenOrientationActivity.start(this, macAddress);
    }

    private void onPagesClick(View v) {
        PrefPagesActivity.start(this, macAddress);
    }

    private void onHeartRateClick(View v) {
        HrSettingActivity.launch(this, macAddress);
    }

    private void onSedentaryClick(View v) {
        HealthSitReminderActivity.launch(this, macAddress);
    }

    private void onNightModeClick(View v) {
        NightModeActivity.start(this, macAddress);
    }

    public static void start(Context ctx, String macAddress) {
        Intent i = new Intent(ctx, PrefSettingsActivity.class);
        BaseDeviceActivity.putMacAddress(i, macAddress);
        ctx.startActivity(i);
    }

    @Override
    public Class<PrefSettingsViewModel> getPresenterClass() {
        return PrefSettingsViewModel.class;
    }

    public final void initData() {
        presenter.addDisposable(presenter.getDeviceInfo(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> onSettingsLoaded(info), throwable -> { }));
    }

    /**
     * Must run before initData so the status labels exist when the result arrives.
     */
    public final void initView() {
        setTitle(Strings.pref_settings_title);
        findViewById(ViewIds.wear_style_item).setOnClickListener(v -> onWearStyleClick(v));
        findViewById(ViewIds.screen_orientation_item).setOnClickListener(v -> onScreenOrientationClick(v));
        findViewById(ViewIds.pages_item).setOnClickListener(v -> onPagesClick(v));
        findViewById(ViewIds.heart_rate_item).setOnClickListener(v -> onHeartRateClick(v));
        findViewById(ViewIds.sedentary_item).setOnClickListener(v -> onSedentaryClick(v));
        findViewById(ViewIds.night_mode_item).setOnClickListener(v -> onNightModeClick(v));
        heartRateStatus = findViewById(ViewIds.heart_rate_status);
        sedentaryStatus = findViewById(ViewIds.sedentary_status);
        wearStyleStatus = findViewById(ViewIds.wear_style_status);
        nightModeStatus = findViewById(ViewIds.night_mode_status);
        screenModeStatus = findViewById(ViewIds.screen_mode_status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_pref_settings);
        initView();
        initData();
    }

    /**
     * Fills each label from info, falling back for unrecognised or null values. Heart rate shows
     * off unless the mode is OPEN, wear style shows left unless it is RIGHT, and screen mode shows
     * vertical unless it is HORIZONTAL.
     */
    public final void onSettingsLoaded(DeviceInfoEntity info) {
        if (info == null) {
            return;
        }
        if (HeartRateDetectionMode.OPEN.equals(info.hrDetectionMode)) {
            heartRateStatus.setText(Strings.status_on);
        } else {
            heartRateStatus.setText(Strings.status_off);
        }
        // Only the first sedentary entry is shown, and a null or empty list shows off.
        List<PedometerSedentaryInfo> sedentarys = info.sedentaryInfos;
        if (sedentarys == null || sedentarys.isEmpty()) {
            sedentaryStatus.setText(Strings.status_off);
        } else {
            PedometerSedentaryInfo sedentary = info.sedentaryInfos.get(0);
            // Integer division by 60 truncates, so 3600 gives 60 and 150 gives 2. The result
            // serves both as the plural quantity and as the number written into the text.
            int minutes = sedentary.getEnableSedentaryTime() / 60;
            // An entry that exists but is disabled also shows off.
            if (sedentary.isEnableSedentaryReminder()) {
                sedentaryStatus.setText(getResources()
                        .getQuantityString(Plurals.sedentary_duration, minutes, minutes));
            } else {
                sedentaryStatus.setText(Strings.status_off);
            }
        }
        wearStyleStatus.setText(PedometerWearingStyles.RIGHT.equals(info.wearingStyle)
                ? Strings.wear_right
                : Strings.wear_left);
        screenModeStatus.setText(
                PedometerScreenMode.HORIZONTAL.equals(info.screenMode)
                        ? Strings.screen_horizontal
                        : Strings.screen_vertical);
        // A missing night mode is replaced by the default config, so the label then reflects that
        // default's isOpen flag and times.
        NightModeConfig nightMode = info.nightMode;
        if (nightMode == null) {
            nightMode = NightModeConfig.createDefault();
        }
        // When night mode is on, the label puts the start and end times, each formatted by
        // NightModeViewModel, into the night_mode_range string.
        if (nightMode.isOpen) {
            nightModeStatus.setText(getString(Strings.night_mode_range,
                    NightModeViewModel.formatTime(nightMode.startHour,
                            nightMode.startMinute),
                    NightModeViewModel.formatTime(nightMode.endHour,
                            nightMode.endMinute)));
        } else {
            nightModeStatus.setText(Strings.status_off);
        }
    }
}
