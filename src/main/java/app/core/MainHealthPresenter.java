package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.torsazo.soltavo.wristband.connect.service.DataSyncService;

import rx.Observable;

/**
 * Presenter of the band home: the band's stored record and its changes, its removal, its link state
 * (a connected band is in health mode, otherwise offline) and connecting to it.
 */
public class MainHealthPresenter extends BandSettingsViewModel {

    /**
     * The band's stored record, then each change to it.
     */
    @Override
    public Observable<DeviceInfoEntity> observeDeviceInfo(String deviceId) {
        return getDeviceSettings(deviceId).filter(info -> info != null).concatWith(super.observeDeviceInfo(deviceId));
    }

    public Observable<String> observeDeviceDeleted() {
        return dataSource.deviceDel();
    }

    public HealthState getHealthState(String deviceId) {
        return new HealthState(CalroviaClient.getInstance().getConnectState(deviceId) == DeviceConnectState.CONNECTED_SUCCESS
                ? HealthState.HEALTH_MODE : HealthState.OFFLINE);
    }

    public Observable<HealthState> observeHealthState(String deviceId) {
        return Observable.create(subscriber -> {
            CalroviaClient.ConnectStateListener listener = (address, state) -> {
                if (deviceId != null && deviceId.equals(address)) {
                    subscriber.onNext(getHealthState(deviceId));
                }
            };
            CalroviaClient.getInstance().addConnectStateListener(listener);
            subscriber.add(rx.subscriptions.Subscriptions.create(
                    () -> CalroviaClient.getInstance().removeConnectStateListener(listener)));
        });
    }

    /**
     * True when Bluetooth is on, so a connection can be tried at once.
     */
    public boolean canConnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Connects to the band, making it the current band; false when it is not in range.
     */
    public boolean connect(Activity activity, String deviceId) {
        return DataSyncService.start(activity, deviceId);
    }
}
