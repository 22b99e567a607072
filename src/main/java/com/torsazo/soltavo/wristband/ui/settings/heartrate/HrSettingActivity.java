/*
 * Switches the band's heart-rate function on or off using two items, each with its own check icon.
 * showStateIcon keeps exactly one of the two icons visible. The current state is loaded once and
 * also observed as a stream; both update the icons. Tapping the item whose icon is hidden sends
 * the new state. A failure puts the icons back to the opposite of the requested state, and a
 * success changes them only through the observed stream.
 */
package com.torsazo.soltavo.wristband.ui.settings.heartrate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import rx.android.schedulers.AndroidSchedulers;
import app.core.BaseDeviceActivity;
import app.core.HeartRateSettingViewModel;
import app.core.Layouts;
import app.core.BandCommandCallback;
import app.core.Strings;
import app.core.ViewIds;

/**
 * Each icon's visibility doubles as the record of the current state.
 */
public class HrSettingActivity extends BaseDeviceActivity<HeartRateSettingViewModel> {
    public ImageView onIcon;
    public ImageView offIcon;

    public static void launch(Context context, String mac) {
        Intent intent = new Intent(context, HrSettingActivity.class);
        putDeviceId(intent, mac);
        context.startActivity(intent);
    }

    @Override
    public Class<HeartRateSettingViewModel> getViewModelClass() {
        return HeartRateSettingViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_hr_setting);
        initView();
        initData();
    }

    public final void initView() {
        setTitle(Strings.heart_rate_title);
        onIcon = findViewById(ViewIds.hr_on_icon);
        offIcon = findViewById(ViewIds.hr_off_icon);
        final View onButton = findViewById(ViewIds.hr_on_item);
        final View offButton = findViewById(ViewIds.hr_off_item);
        onButton.setOnClickListener(v -> onOnClick(v));
        offButton.setOnClickListener(v -> onOffClick(v));
    }

    public final void initData() {
        viewModel.addDisposable(viewModel.loadHeartRateEnabled(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> showStateIcon(enabled), throwable -> { }));
        // Follows later state changes from the band; unlike the one-time load, this subscription
        // has no error handler.
        viewModel.addDisposable(viewModel.observeHeartRateEnabled(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> showStateIcon(enabled)));
    }

    private void onOnClick(View view) {
        // isShown is true only when the icon and its parents are visible, so tapping the already
        // active state sends nothing.
        if (onIcon.isShown()) {
            return;
        }
        if (!checkDeviceReady()) {
            return;
        }
        setHeartRateEnabled(true);
    }

    private void onOffClick(View view) {
        if (offIcon.isShown()) {
            return;
        }
        if (!checkDeviceReady()) {
            return;
        }
        setHeartRateEnabled(false);
    }

    /**
     * The callback only hides loading on success, so the icons are expected to change through the
     * observed stream.
     */
    public final void setHeartRateEnabled(final boolean enabled) {
        showLoading("");
        viewModel.saveHeartRateEnabled(deviceId, enabled, new BandCommandCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                dismissLoadingOnFailure(HrSettingActivity.this);
                // Restore the previous state on failure
                applyStateIcon(HrSettingActivity.this, !enabled);
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                dismissLoadingOnSuccess(HrSettingActivity.this);
            }
        });
    }

    public final void showStateIcon(boolean enabled) {
        if (enabled) {
            onIcon.setVisibility(View.VISIBLE);
            offIcon.setVisibility(View.GONE);
        } else {
            onIcon.setVisibility(View.GONE);
            offIcon.setVisibility(View.VISIBLE);
        }
    }

    public static void dismissLoadingOnSuccess(HrSettingActivity activity) {
        activity.hideLoading();
    }

    public static void dismissLoadingOnFailure(HrSettingActivity activity) {
        activity.hideLoading();
    }

    public static void applyStateIcon(HrSettingActivity activity, boolean enabled) {
        activity.showStateIcon(enabled);
    }
}
