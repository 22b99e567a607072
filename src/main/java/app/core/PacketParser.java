package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Reads a recorder pen from its advertisement. The pen's manufacturer data (under its chip
 * maker's code) holds the model (two bytes), protocol generation (one byte), serial number and
 * firmware version (text fields). Anything else gives a device without name or serial number, which
 * the scan drops.
 */
public final class PacketParser {
    private PacketParser() {
    }

    public static BleDevice parseScanResult(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : device.getName();
        SparseArray<byte[]> data = record == null ? null : record.getManufacturerSpecificData();
        if (data == null || data.size() == 0 || data.valueAt(0) == null || data.valueAt(0).length < 4) {
            return new BleDevice(name, device.getAddress(), result.getRssi(), 0, 0, null, null, 0, 0);
        }
        byte[] value = data.valueAt(0);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        try {
            String sn = ResponseText.read(value, 3);
            int next = 4 + (value[3] & 0xFF);
            String firmware = next < value.length ? ResponseText.read(value, next) : null;
            return new BleDevice(name, device.getAddress(), result.getRssi(), data.keyAt(0), u.readUnsignedShort(value, 0), firmware,
                    sn, 0, u.readUnsignedByte(value, 2));
        } catch (RuntimeException e) {
            return new BleDevice(name, device.getAddress(), result.getRssi(), data.keyAt(0), 0, null, null, 0, 0);
        }
    }
}
