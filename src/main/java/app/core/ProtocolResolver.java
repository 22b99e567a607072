package app.core;

import android.bluetooth.BluetoothGattService;

import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.List;
import java.util.UUID;

/** Tells a band's protocol from the GATT services it offers. */
public class ProtocolResolver {
    private static final ProtocolResolver INSTANCE = new ProtocolResolver();

    /** The WeChat pedometer service (FEE7) and the call service it may come with. */
    static final UUID WECHAT_SERVICE = GattUuids.base(0xFEE7);

    public static ProtocolResolver getInstance() {
        return INSTANCE;
    }

    /**
     * A band in its boot loader offers the DFU service: UPGRADE. Otherwise the band data service
     * means A5, the WeChat service a WeChat pedometer (with the call characteristic, a calling
     * one); anything else is UNKNOWN.
     */
    public ProtocolType parseProtocol(List<BluetoothGattService> services) {
        if (services == null) {
            return ProtocolType.UNKNOWN;
        }
        BluetoothGattService wechat = null;
        boolean data = false;
        for (BluetoothGattService service : services) {
            if (GattUuids.DFU_SERVICE.equals(service.getUuid())) {
                return ProtocolType.UPGRADE;
            } else if (GattUuids.DATA_SERVICE.equals(service.getUuid())) {
                data = true;
            } else if (WECHAT_SERVICE.equals(service.getUuid())) {
                wechat = service;
            }
        }
        if (data) {
            return ProtocolType.A5;
        }
        if (wechat != null) {
            return wechat.getCharacteristic(GattUuids.CALL) != null
                    ? ProtocolType.WECHAT_CALL_PEDOMETER : ProtocolType.WECHAT_PEDOMETER;
        }
        return ProtocolType.UNKNOWN;
    }
}
