package app.core;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.soltavo.wristband.device.settings.persistence.DeviceDataSourceImpl;

import rx.Observable;
import rx.functions.Action1;

/**
 * Common part of the band settings presenters: reads a band's stored record, pushes a setting
 * through DeviceSettingsController and, once the band took it, stores it in the record. The
 * screen's callback is answered on the main thread.
 */
public class BandSettingsViewModel extends BaseViewModel {
    public final DeviceDataSource dataSource;
    public final DeviceSettingsController controller;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BandSettingsViewModel() {
        this(DeviceDataSourceImpl.getInstance(), DeviceSettingsController.obtain());
    }

    public BandSettingsViewModel(DeviceDataSource dataSource, DeviceSettingsController controller) {
        this.dataSource = dataSource;
        this.controller = controller;
    }

    public Observable<DeviceInfoEntity> getDeviceSettings(String macAddress) {
        return dataSource.queryDevice(macAddress);
    }

    public Observable<DeviceInfoEntity> getDeviceInfo(String macAddress) {
        return getDeviceSettings(macAddress);
    }

    public Observable<DeviceInfoEntity> loadDeviceInfo(String macAddress) {
        return getDeviceSettings(macAddress);
    }

    /**
     * Changes in a band's stored record.
     */
    public Observable<DeviceInfoEntity> observeDeviceInfo(String macAddress) {
        return dataSource.dataChange().filter(info -> macAddress != null && macAddress.equals(info.macAddress));
    }

    /**
     * A callback for the controller: on success the change is stored in the band's record (made if
     * missing), then the screen hears the answer on the main thread.
     */
    public BandCommandCallback storeOnSuccess(final String macAddress, final Action1<DeviceInfoEntity> change,
            final BandCommandCallback callback) {
        return new BandCommandCallback() {
            @Override
            public void onSuccess(String address) {
                super.onSuccess(address);
                DeviceInfoEntity info = dataSource.queryDevice(macAddress).toBlocking().firstOrDefault(null);
                if (info == null) {
                    info = new DeviceInfoEntity();
                    info.macAddress = macAddress;
                    change.call(info);
                    dataSource.insertDeviceInfo(info);
                } else {
                    change.call(info);
                    dataSource.updateDeviceInfo(info);
                }
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess(address));
                }
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(errorCode));
                }
            }
        };
    }
}
