/*
 * Lets the user pick the wrist the band is worn on, holding the choice only in which of two check
 * icons is visible. On create it loads the band's stored settings and shows their wearing style. A
 * tap on the other wrist shows that wrist at once and sends it to the band through the presenter.
 * If the band reports failure, the previous wrist is shown again. currentStyle reads the choice
 * back from the icons, which only updateViews sets.
 */
package com.torsazo.soltavo.wristband.ui.settings.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.torsazo.companion.aw.R;

import app.core.BaseDeviceActivity;
import app.core.DeviceInfoEntity;
import app.core.PrefSettingsViewModel;
import app.core.BandCommandCallback;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The wrist the band is worn on: left or right, sent to the band and kept once it took it.
 */
public class PrefWearStyleActivity extends BaseDeviceActivity<PrefSettingsViewModel> {
    public ImageView leftIcon;
    public ImageView rightIcon;

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, PrefWearStyleActivity.class);
        BaseDeviceActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<PrefSettingsViewModel> getPresenterClass() {
        return PrefSettingsViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_style);
        setTitle(R.string.wear_style_title);
        leftIcon = findViewById(R.id.left_check);
        rightIcon = findViewById(R.id.right_check);
        findViewById(R.id.left_item).setOnClickListener(v -> saveWearingStyle(PedometerWearingStyles.LEFT));
        findViewById(R.id.right_item).setOnClickListener(v -> saveWearingStyle(PedometerWearingStyles.RIGHT));
        // A failed load is swallowed, so the icons are not set from stored settings.
        presenter.addDisposable(presenter.getDeviceSettings(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSettingsLoaded, throwable -> { }));
    }

    private void onSettingsLoaded(DeviceInfoEntity info) {
        // A missing record or style shows the left wrist, because updateViews treats anything but
        // RIGHT as left.
        updateViews(info == null ? null : info.wearingStyle);
    }

    public final void saveWearingStyle(final PedometerWearingStyles style) {
        // Tapping the wrist already shown sends nothing to the band.
        if (style.equals(currentStyle())) {
            return;
        }
        // Read before updateViews changes the icons, so a failure can put them back.
        final PedometerWearingStyles previous = currentStyle();
        updateViews(style);
        showLoading("");
        presenter.setWearingStyle(macAddress, style, new BandCommandCallback() {
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                updateViews(previous);
                hideLoading();
                showSettingFailure();
            }

            @Override
            public void onSuccess(String address) {
                super.onSuccess(address);
                hideLoading();
            }
        });
    }

    public final PedometerWearingStyles currentStyle() {
        // With both icons hidden this still answers LEFT.
        return rightIcon.getVisibility() == View.VISIBLE ? PedometerWearingStyles.RIGHT : PedometerWearingStyles.LEFT;
    }

    /**
     * Left unless the band is worn on the right.
     */
    public final void updateViews(PedometerWearingStyles style) {
        boolean right = PedometerWearingStyles.RIGHT.equals(style);
        leftIcon.setVisibility(right ? View.GONE : View.VISIBLE);
        rightIcon.setVisibility(right ? View.VISIBLE : View.GONE);
    }
}
