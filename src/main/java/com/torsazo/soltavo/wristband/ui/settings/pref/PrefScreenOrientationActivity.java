/*
 * Lets the user pick a vertical or horizontal screen mode for the band, with a check icon marking
 * the current choice. initView binds the rows and loads the current setting. A tap on the
 * unselected row moves the check at once and sends the new mode, and the check moves back if the
 * device reports failure. The visibility of the two icons is the only record of the selection.
 */
package com.torsazo.soltavo.wristband.ui.settings.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calrovia.ble.bean.constant.PedometerScreenMode;

import app.core.BaseDeviceActivity;
import app.core.DeviceInfoEntity;
import app.core.Layouts;
import app.core.PrefSettingsViewModel;
import app.core.BandCommandCallback;
import app.core.Strings;
import app.core.ViewIds;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen orientation settings.
 *
 */

public class PrefScreenOrientationActivity extends BaseDeviceActivity<PrefSettingsViewModel> {
    public ImageView verticalIcon;
    public ImageView horizontalIcon;

    /**
     * isShown on the check icon serves as the "already selected" test, so tapping the current
     * choice sends nothing.
     */
    private void onVerticalClick(View v) {
        if (verticalIcon.isShown()) {
            return;
        }
        saveScreenMode(PedometerScreenMode.VERTICAL);
    }

    private void onHorizontalClick(View v) {
        if (horizontalIcon.isShown()) {
            return;
        }
        saveScreenMode(PedometerScreenMode.HORIZONTAL);
    }

    /**
     * A null result is passed on as null, which updateScreenModeViews shows as vertical. A load
     * error is ignored and leaves the icons as laid out.
     */
    private void onScreenModeLoaded(DeviceInfoEntity info) {
        updateScreenModeViews(info != null ? info.screenMode : null);
    }

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, PrefScreenOrientationActivity.class);
        BaseDeviceActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<PrefSettingsViewModel> getPresenterClass() {
        return PrefSettingsViewModel.class;
    }

    public final void initView() {
        setTitle(Strings.screen_orientation_title);
        verticalIcon = findViewById(ViewIds.vertical_check);
        horizontalIcon = findViewById(ViewIds.horizontal_check);
        findViewById(ViewIds.vertical_item).setOnClickListener(view -> onVerticalClick(view));
        findViewById(ViewIds.horizontal_item).setOnClickListener(view -> onHorizontalClick(view));
        presenter.addDisposable(presenter.getDeviceSettings(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> onScreenModeLoaded(info), throwable -> { }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_screen_orientation);
        initView();
    }

    /**
     * The check moves before the command is sent, so the screen shows the requested mode while the
     * device is still answering.
     */
    public final void saveScreenMode(final PedometerScreenMode screenMode) {
        updateScreenModeViews(screenMode);
        showLoading("");
        presenter.setScreenMode(macAddress, screenMode,
                new BandCommandCallback() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        // Reverts to the opposite mode, which is the previous one because the
                        // click handlers only send the mode that was not shown. For example, if
                        // sending HORIZONTAL fails, the check returns to vertical.
                        updateScreenModeViews(
                                screenMode.equals(PedometerScreenMode.VERTICAL)
                                ? PedometerScreenMode.HORIZONTAL
                                : PedometerScreenMode.VERTICAL);
                        hideLoading();
                        showSettingFailure();
                    }

                    @Override
                    public void onSuccess(String success) {
                        super.onSuccess(success);
                        hideLoading();
                    }
                });
    }

    /**
     * Any value other than HORIZONTAL, null included, shows vertical.
     */
    public final void updateScreenModeViews(PedometerScreenMode mode) {
        if (PedometerScreenMode.HORIZONTAL.equals(mode)) {
            verticalIcon.setVisibility(View.GONE);
            horizontalIcon.setVisibility(View.VISIBLE);
        } else {
            verticalIcon.setVisibility(View.VISIBLE);
            horizontalIcon.setVisibility(View.GONE);
        }
    }

}
