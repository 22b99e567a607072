/*
 * Forwards each device-data callback to the wrapped DeviceDataHandler with the event and device
 * info; the DeviceStatus argument is not passed on.
 */
package app.core;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * 设备数据回调适配器
 */
public class LsDeviceCallbackAdapter implements DeviceCallback {
    public final DeviceDataHandler handler;

    public LsDeviceCallbackAdapter(DeviceDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDeviceData(com.calrovia.ble.a.b.a.e event, DeviceStatus status, LsDeviceInfo lsDeviceInfo) {
        handler.handleDeviceData(event, lsDeviceInfo);
    }
}
