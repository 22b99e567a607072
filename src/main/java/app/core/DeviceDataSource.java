package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.torsazo.soltavo.youngwatch.data.BleDevice;

import java.util.List;

import rx.Observable;

/**
 * The store of bound devices' records (device_info), with streams of the records that changed and
 * the addresses that were deleted.
 */
public interface DeviceDataSource {
    Observable<DeviceInfoEntity> dataChange();

    Observable<String> deviceDel();

    void deleteDevice(String address);

    void insertDeviceInfo(DeviceInfoEntity deviceInfo);

    void updateDeviceInfo(DeviceInfoEntity deviceInfo);

    /**
     * Stores what a band reported about itself, making its record when there is none.
     */
    void insertOrUpdateInfo(LsDeviceInfo deviceInfo);

    /**
     * Stores a small watch that was bound: its record keeps the watch's address and name.
     */
    default void insertOrUpdateInfo(BleDevice device) {
        LsDeviceInfo info = new LsDeviceInfo();
        info.macAddress = device.getMacAddress();
        info.deviceName = device.getName();
        insertOrUpdateInfo(info);
    }

    Observable<DeviceInfoEntity> queryDevice(String macAddress);

    Observable<List<DeviceInfoEntity>> queryDevices();

    void updateMeasureData(String macAddress, PedometerData measureData);
}
