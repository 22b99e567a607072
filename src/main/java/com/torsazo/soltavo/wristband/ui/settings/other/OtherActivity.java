/*
 * Shows the band's firmware version and lets the user check for, confirm and install a firmware
 * upgrade, open a help page, view the serial QR code or unbind. On create, initView binds views
 * and click handlers, then initData fetches device info to show the version and quietly queries
 * for an update. A manual check does the same query with a loading indicator and a "latest
 * version" tip. Any response with a non-empty url leads to showUpdateDialog, whose confirm runs
 * startUpgrade, and the upgrade's status callbacks drive the progress dialog until success or
 * failure. The update dot on updateTip is shared state: the version check and the dialog switch it
 * on, and only a successful upgrade switches it off.
 */
package com.torsazo.soltavo.wristband.ui.settings.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.torsazo.companion.BrowserActivity;

import app.core.ApiManager;
import app.core.BandModuleInitializer;
import app.core.BaseDeviceActivity;
import app.core.ConfirmAlertDialog;
import app.core.DeviceInfoEntity;
import app.core.Drawables;
import app.core.FeatureUtils;
import app.core.FileCallback;
import app.core.FirmwareUpgradeViewModel;
import app.core.LatestVersionResponse;
import app.core.Layouts;
import app.core.Logger;
import app.core.Strings;
import app.core.ViewIds;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Other settings activity.
 *
 */

public class OtherActivity extends BaseDeviceActivity<FirmwareUpgradeViewModel> {
    /**
     * Label whose right-hand compound drawable carries the update dot. It is assigned in initView,
     * so setUpdateIconVisible must not run before that.
     */
    public TextView updateTip;
    public TextView firmwareVersionText;
    /**
     * Dot drawable, created on first use and reused afterwards, so its bounds are set only once.
     */
    public Drawable updateIcon;

    /**
     * Result of the silent check run on open. A null response or an empty url means no update and
     * shows nothing, unlike onUpdateInfoLoaded.
     */
    private void handleUpdateInfo(LatestVersionResponse info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.url)) {
                showUpdateDialog(info);
            }
        }
    }

    /**
     * Result of the manual check. The loading indicator from checkUpdateManually is closed first.
     * A response with a url opens the upgrade dialog, while null or an empty url falls through to
     * the "already latest" tip.
     */
    private void onUpdateInfoLoaded(LatestVersionResponse info) {
        hideLoading();
        if (info != null) {
            if (!TextUtils.isEmpty(info.url)) {
                showUpdateDialog(info);
                return;
            }
        }

        showTip(getString(Strings.already_latest_version));
    }

    /**
     * Failure of the manual check. After logging, the toast tells a missing network apart from any
     * other failure, as FeatureUtils judges it at the moment of the error.
     */
    private void onUpdateInfoError(Throwable e) {
        hideLoading();

        Logger.error("OtherActivity", "Check update error", e);
        if (!FeatureUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(Strings.network_unavailable);
        } else {
            showToast(Strings.request_failed);
        }
    }

    /**
     * Shows the version string and turns the dot on if the presenter reports a newer one. It never
     * turns the dot off, so a dot set by another path stays.
     */
    private void showFirmwareVersion(DeviceInfoEntity info) {
        firmwareVersionText.setText(info.deviceInfo.getFirmwareVersion());
        if (presenter.hasNewVersion(info.deviceInfo.getFirmwareVersion())) {
            setUpdateIconVisible(true);
        }
    }

    private void onHelpClick(View v) {
        openHelpPage();
    }

    private void onQrCodeClick(View v) {
        SnQrCodeActivity.start(this, macAddress);
    }

    private void onCheckUpdateClick(View v) {
        checkUpdateManually();
    }

    private void onUnbindClick(View v) {
        showUnbindDialog();
    }

    /**
     * Only a false result is handled here. On true the progress dialog stays open and is closed by
     * the UPGRADE_SUCCESS or UPGRADE_FAILURE status callback.
     */
    private void onUpgradeResult(Boolean result) {
        if (!result) {
            showToast(Strings.request_failed);
            dismissProgress();
        }
    }

    /**
     * Stream error for the upgrade: it logs, shows a toast and closes the progress dialog so the
     * screen is not left blocked.
     */
    private void onUpgradeError(Throwable e) {
        Logger.error("OtherActivity", "Upgrade device error", e);
        showToast(Strings.request_failed);
        dismissProgress();
    }

    /**
     * Launches this screen for the given device; the address is stored in the intent with the base
     * class helper rather than as a raw extra.
     */
    public static void start(Context ctx, String macAddress) {
        Intent i = new Intent(ctx, OtherActivity.class);
        BaseDeviceActivity.putMacAddress(i, macAddress);
        ctx.startActivity(i);
    }

    /**
     * Shows or hides the dot at the end of updateTip. setCompoundDrawables uses the drawable's own
     * bounds, so the intrinsic size is set when the drawable is created; without that the dot
     * would have empty bounds.
     */
    public final void setUpdateIconVisible(boolean visible) {
        if (visible) {
            if (updateIcon == null) {
                updateIcon = getResources().getDrawable(Drawables.update_dot);
                updateIcon.setBounds(0, 0,
                        updateIcon.getIntrinsicWidth(),
                        updateIcon.getIntrinsicHeight());
            }
            updateTip.setCompoundDrawables(null, null,
                    updateIcon, null);
        } else {
            updateTip.setCompoundDrawables(null, null,
                    null, null);
        }

    }

    /**
     * Opens the in-app browser, passing a title and a page address from string resources under the
     * keys key_title and url.
     */
    public final void openHelpPage() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("key_title", getString(Strings.help_title));
        intent.putExtra("url", getString(Strings.help_url));
        startActivity(intent);
    }

    /**
     * Confirm dialog for unbinding. Cancel only closes it. OK closes it, hands the presenter the
     * application context and the address, then finishes this activity at once, so the presenter
     * call must not rely on this activity staying alive.
     */
    public final void showUnbindDialog() {
        final ConfirmAlertDialog dialog = new ConfirmAlertDialog(this);
        dialog.setTitleAndMessage(Strings.unbind_dialog_title, Strings.unbind_dialog_message);
        dialog.setButtons(getString(android.R.string.cancel), getString(android.R.string.ok));
        dialog.setListener(new ConfirmAlertDialog.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                presenter.startDataSync(
                        getApplicationContext(),
                        macAddress);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Turns the dot on before the user answers, so it stays visible even if they cancel. Confirm
     * passes the response's url to startUpgrade as the firmware location.
     */
    public final void showUpdateDialog(final LatestVersionResponse info) {
        setUpdateIconVisible(true);
        final ConfirmAlertDialog dialog = new ConfirmAlertDialog(this);
        // insert version
        dialog.setMessage(getString(Strings.new_version_message, info.version));
        dialog.setButtons(getString(android.R.string.cancel), getString(Strings.upgrade));
        dialog.setListener(new ConfirmAlertDialog.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                startUpgrade(info.url);
            }
        });
        dialog.show();
    }

    @Override
    public Class<FirmwareUpgradeViewModel> getPresenterClass() {
        return FirmwareUpgradeViewModel.class;
    }

    /**
     * Returns at once if the device is not connected. The presenter's stream subscribes on the io
     * scheduler and delivers its final Boolean on the main thread. Meanwhile the FileCallback maps
     * each DeviceUpgradeStatus to a progress message, and onProgress shows the progress value as
     * text.
     */
    public final void startUpgrade(String bin) {
        if (!checkDeviceConnected()) {
            return;
        }
        showProgressMessage(Strings.upgrade_preparing);
        presenter.addDisposable(presenter.upgrade(macAddress, bin, new FileCallback() {
            @Override
            public void onStatusChanged(String macAddress,
                    DeviceUpgradeStatus status, int progress) {
                // Statuses not listed fall to default and change nothing. Only the two terminal
                // statuses close the progress dialog, and only success clears the dot.
                switch (status) {
                    case SEARCH_DEVICE:
                        showProgressMessage(Strings.searching_device);
                        break;
                    case CONNECT_DEVICE:
                        showProgressMessage(Strings.connecting_device);
                        break;
                    case ENTER_UPGRADE_MODE:
                        showProgressMessage(Strings.entering_upgrade_mode);
                        break;
                    case CONNECT_UPGRADE_MODE_DEVICE:
                        showProgressMessage(Strings.connecting_upgrade_mode_device);
                        break;
                    case UPGRADING:
                        showProgressMessage(Strings.upgrading);
                        break;
                    case UPGRADE_SUCCESS:
                        showTip(getString(Strings.upgrade_success));
                        dismissProgress();
                        setUpdateIconVisible(false);
                        break;
                    case UPGRADE_FAILURE:
                        showTip(getString(Strings.upgrade_failure));
                        dismissProgress();
                        hideLoading();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProgress(int progress) {
                showProgressText(getString(Strings.upgrade_progress, progress));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onUpgradeResult(result),
                        error -> onUpgradeError(error)));
    }

    /**
     * The device info request and the silent update check run side by side and neither waits for
     * the other. An info error is only logged and leaves the version text unchanged.
     */
    public final void initData() {
        presenter.addDisposable(presenter.getDeviceInfo(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> showFirmwareVersion(info),
                    error -> Logger.error("OtherActivity", "Get device info error", error)));

        loadUpdateInfo();
    }

    /**
     * Must run before initData, since the result handlers write to updateTip and
     * firmwareVersionText, which are found here.
     */
    public final void initView() {
        setTitle(Strings.other_settings_title);
        updateTip = findViewById(ViewIds.update_tip);
        firmwareVersionText = findViewById(ViewIds.firmware_version);
        findViewById(ViewIds.help_item).setOnClickListener(v -> onHelpClick(v));
        findViewById(ViewIds.sn_qr_code_item).setOnClickListener(v -> onQrCodeClick(v));
        findViewById(ViewIds.check_update_item).setOnClickListener(v -> onCheckUpdateClick(v));
        findViewById(ViewIds.unbind_item).setOnClickListener(v -> onUnbindClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_other);
        initView();
        initData();
    }

    /**
     * Query errors are swallowed, so a failed check on open shows nothing to the user.
     */
    public final void loadUpdateInfo() {
        presenter.addDisposable(presenter.queryUpgrade(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleUpdateInfo(result),
                        error -> { }));
    }

    /**
     * Skipped entirely if the device is not connected. The loading indicator shown here is hidden
     * in both the result handler and the error handler.
     */
    public final void checkUpdateManually() {
        if (!checkDeviceConnected()) {
            return;
        }
        showLoading(getString(Strings.checking_update));
        presenter.addDisposable(presenter.queryDeviceUpgrade(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onUpdateInfoLoaded(result),
                    error -> onUpdateInfoError(error)));
    }

    /**
     * Presenter built from the shared API service and the band module's config provider.
     */
    @Override
    public FirmwareUpgradeViewModel createPresenter() {
        return new FirmwareUpgradeViewModel(
                ApiManager.getApiService(),
                BandModuleInitializer.getInstance().getConfigProvider());
    }

    @Override
    public boolean isConnectionRequired() {
        return true;
    }
}
