/*
 * Gives each band screen its band and its presenter. onCreate takes the MAC address from the
 * intent and keeps it as both macAddress and deviceId. It then makes one presenter, kept as both
 * presenter and viewModel, and registers a connect-state listener. onDestroy removes the listener,
 * dismisses both dialogs and clears the presenter. The ready check, toasts and progress dialog are
 * helpers for the subclasses' commands.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.torsazo.companion.aw.R;

/**
 * Base of the band screens: the band's MAC address from the intent ("mac_address", both as
 * macAddress and deviceId), a presenter made from the screen's presenter/view-model class and
 * cleared with the screen, and the band-ready check and failure toasts.
 */
public abstract class BaseDeviceActivity<P extends BaseViewModel> extends BaseActivity {
    public static final String EXTRA_MAC_ADDRESS = "mac_address";

    public String macAddress;
    public String deviceId;
    public P presenter;
    public P viewModel;
    public ProgressDialog progressDialog;

    public static void putMacAddress(Intent intent, String macAddress) {
        intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);
    }

    /**
     * Writes the same extra as putMacAddress, so either helper fills both macAddress and deviceId.
     */
    public static void putDeviceId(Intent intent, String deviceId) {
        intent.putExtra(EXTRA_MAC_ADDRESS, deviceId);
    }

    /**
     * A subclass must return its presenter class here, or override presenterClass or
     * getPresenterClass, because createPresenter instantiates whatever class that chain returns.
     */
    public Class<P> getViewModelClass() {
        return null;
    }

    public Class<P> presenterClass() {
        return getViewModelClass();
    }

    public Class<P> getPresenterClass() {
        return presenterClass();
    }

    /**
     * Needs an accessible no-argument constructor; if instantiation fails, the failure is rethrown
     * as IllegalStateException.
     */
    public P createPresenter() {
        try {
            return getPresenterClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Can't create " + getPresenterClass(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate, so a subclass's onCreate already has the
        // address and presenter once its super call returns.
        macAddress = getIntent().getStringExtra(EXTRA_MAC_ADDRESS);
        deviceId = macAddress;
        presenter = createPresenter();
        viewModel = presenter;
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; without the removal the client would keep a
        // listener pointing at a destroyed screen.
        CalroviaClient.getInstance().addConnectStateListener(connectStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalroviaClient.getInstance().removeConnectStateListener(connectStateListener);
        hideLoading();
        dismissProgress();
        if (presenter != null) {
            presenter.onCleared();
        }
    }

    /**
     * True for screens that close when their band disconnects.
     */
    public boolean isConnectionRequired() {
        return false;
    }

    /**
     * The callback may arrive off the main thread, so finish is posted with runOnUiThread. Only a
     * DISCONNECTED state for this screen's own address closes it, and only when
     * isConnectionRequired is true.
     */
    private final CalroviaClient.ConnectStateListener connectStateListener = (address, state) -> {
        if (state == DeviceConnectState.DISCONNECTED && address != null && address.equals(macAddress)
                && isConnectionRequired()) {
            runOnUiThread(this::finish);
        }
    };

    /**
     * True when the band is connected; otherwise tells the user so.
     */
    public boolean isDeviceReady() {
        // Only CONNECTED_SUCCESS counts as ready; any other state shows the disconnect toast and
        // returns false.
        if (CalroviaClient.getInstance().getConnectState(macAddress) == DeviceConnectState.CONNECTED_SUCCESS) {
            return true;
        }
        showToast(R.string.band_disconnect);
        return false;
    }

    public boolean checkDeviceReady() {
        return isDeviceReady();
    }

    public boolean checkDeviceConnected() {
        return isDeviceReady();
    }

    public void showToast(int textRes) {
        Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show();
    }

    public void showSettingFailure() {
        showToast(R.string.band_setting_failure);
    }

    public boolean checkConnection() {
        return isDeviceReady();
    }

    public void handleRequestFailure() {
        showSettingFailure();
    }

    public void showTip(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A progress dialog that stays up (not cancellable) until dismissProgress.
     */
    public void showProgressMessage(int textRes) {
        showProgressText(getString(textRes));
    }

    public void showProgressText(String text) {
        // A finishing screen shows no dialog.
        if (isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused; a later call while it is showing only changes
        // its text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(text);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void notifyFailure() {
        hideLoading();
        showSettingFailure();
    }
}
