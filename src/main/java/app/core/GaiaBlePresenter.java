package app.core;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * The second-generation earbuds' Bluetooth side: what their advertisements carry.
 */
public class GaiaBlePresenter {

    public static class Scanner {

        /**
         * One advertisement of the earbuds: its device, signal, and the earbuds' service data
         * (the 0xFDA7 service-data structure of the scan record, UUID bytes included: 20 or 26
         * bytes), or the whole scan record when it has none.
         */
        public static class ScanResult {
            public final BluetoothDevice device;
            public final int rssi;
            public final int txPower;
            public final byte[] data;
            public final long timestamp;

            public ScanResult(BluetoothDevice device, int rssi, int txPower, byte[] data, long timestamp) {
                this.device = device;
                this.rssi = rssi;
                this.txPower = txPower;
                this.data = data;
                this.timestamp = timestamp;
            }

            public BluetoothDevice getDevice() {
                return device;
            }

            public int getRssi() {
                return rssi;
            }

            public int getTxPower() {
                return txPower;
            }

            public byte[] getScanRecord() {
                return data;
            }

            /**
             * Reads the scan record's AD structures and keeps the service data (type 0x16) of
             * UUID 0xFDA7.
             */
            public static ScanResult from(BluetoothDevice device, int rssi, int txPower, byte[] scanRecord,
                    long timestamp) {
                byte[] data = scanRecord;
                for (int i = 0; scanRecord != null && i + 1 < scanRecord.length; ) {
                    int length = scanRecord[i] & 0xff;
                    if (length == 0 || i + length >= scanRecord.length) {
                        break;
                    }
                    if (scanRecord[i + 1] == 0x16 && length >= 3
                            && scanRecord[i + 2] == (byte) 0xA7 && scanRecord[i + 3] == (byte) 0xFD) {
                        data = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length);
                        break;
                    }
                    i += length + 1;
                }
                return new ScanResult(device, rssi, txPower, data, timestamp);
            }

            @Override
            public String toString() {
                return "ScanResult{" + device + ", rssi=" + rssi + ", data=" + HexUtils.toHexString(data) + '}';
            }
        }
    }
}
