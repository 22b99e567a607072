/*
 * Delivers GATT client callbacks to listener objects that each name one service UUID and one
 * characteristic UUID. GattCallbackBase receives each callback, logs it when logEnabled is set,
 * posts a matching dispatch task to its Handler and then passes the callback on to GaiaDevice.
 * Listeners live in a concurrent queue that addListener, removeListener and onDestroy edit while
 * dispatch tasks iterate it. setHandler has to run before the first callback arrives, because
 * every callback calls handler.post. GattTarget resolves a characteristic on a connected
 * BluetoothGatt and starts reads, whose results come back through onCharacteristicRead.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.core.GaiaDevice;
import app.core.Logger;

public class GaiaGattBleService {

  /**
   * Static, so one switch governs logging for every GattCallbackBase instance; log() is the only
   * reader.
   */
  public static boolean logEnabled = false;

  /**
   * Every callback is an empty no-op, so a subclass overrides only the events it needs. Both UUID
   * fields must be non-null, since each dispatch calls equalsIgnoreCase on them.
   */
  public abstract static class CharacteristicListener {

    public String serviceUuid;
    public String characteristicUuid;

    public CharacteristicListener(String serviceUuid, String characteristicUuid) {
      this.serviceUuid = serviceUuid;
      this.characteristicUuid = characteristicUuid;
    }

    public String getCharacteristicUuid() {
      return characteristicUuid;
    }

    public String getServiceUuid() {
      return serviceUuid;
    }

    public void onRead(byte[] value, int status) {
    }

    public void onWrite(byte[] value, int status) {
    }

    public void onDescriptorRead(byte[] value, int status) {
    }

    public void onDescriptorWrite(byte[] value, int status) {
    }

    public void onChanged(byte[] value) {
    }
  }

  public abstract static class GattCallbackBase extends GaiaDevice {

    /**
     * ConcurrentLinkedQueue iterates weakly consistently, so adding or removing a listener while a
     * dispatch loop runs does not throw ConcurrentModificationException.
     */
    public ConcurrentLinkedQueue<CharacteristicListener> listeners
        = new ConcurrentLinkedQueue<>();
    /**
     * Each callback posts its dispatch here, so listener methods run on this Handler's thread, one
     * after another in posting order.
     */
    public Handler handler;

    /**
     * Calls onRead on each listener whose service and characteristic UUIDs both match, ignoring
     * case; with no match nothing runs, and several matches each get the call. getValue is read
     * when the posted task runs, not when the callback arrived.
     */
    private void dispatchRead(BluetoothGattCharacteristic characteristic, int status) {
      String cu = characteristic.getUuid().toString();
      for (CharacteristicListener l : listeners) {
        if (l.getServiceUuid().equalsIgnoreCase(characteristic.getService().getUuid().toString())
            && l.getCharacteristicUuid().equalsIgnoreCase(cu)) {
          l.onRead(characteristic.getValue(), status);
        }
      }
    }

    private void dispatchWrite(BluetoothGattCharacteristic characteristic, int status) {
      String cu = characteristic.getUuid().toString();
      for (CharacteristicListener l : listeners) {
        if (l.getServiceUuid().equalsIgnoreCase(characteristic.getService().getUuid().toString())
            && l.getCharacteristicUuid().equalsIgnoreCase(cu)) {
          l.onWrite(characteristic.getValue(), status);
        }
      }
    }

    // For descriptors the listener's service UUID is matched against the owning characteristic
    private void dispatchDescriptorRead(BluetoothGattDescriptor bluetoothGattDescriptor,
        int status) {
      // The listener's characteristic UUID is compared with the descriptor's own UUID, so a
      // descriptor listener gives the characteristic UUID as its service and the descriptor UUID
      // as its characteristic.
      String cu = bluetoothGattDescriptor.getUuid().toString();
      for (CharacteristicListener l : listeners) {
        if (l.getServiceUuid().equalsIgnoreCase(
            bluetoothGattDescriptor.getCharacteristic().getUuid().toString())
            && l.getCharacteristicUuid().equalsIgnoreCase(cu)) {
          l.onDescriptorRead(bluetoothGattDescriptor.getValue(), status);
        }
      }
    }

    private void dispatchDescriptorWrite(BluetoothGattDescriptor bluetoothGattDescriptor,
        int status) {
      String cu = bluetoothGattDescriptor.getUuid().toString();
      for (CharacteristicListener l : listeners) {
        if (l.getServiceUuid().equalsIgnoreCase(
            bluetoothGattDescriptor.getCharacteristic().getUuid().toString())
            && l.getCharacteristicUuid().equalsIgnoreCase(cu)) {
          l.onDescriptorWrite(bluetoothGattDescriptor.getValue(), status);
        }
      }
    }

    private void dispatchChanged(BluetoothGattCharacteristic characteristic) {
      String cu = characteristic.getUuid().toString();
      for (CharacteristicListener l : listeners) {
        if (l.getServiceUuid().equalsIgnoreCase(characteristic.getService().getUuid().toString())
            && l.getCharacteristicUuid().equalsIgnoreCase(cu)) {
          l.onChanged(characteristic.getValue());
        }
      }
    }

    @Override
    public BluetoothGatt getGatt() {
      return super.getGatt();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic, int status) {
      log("GaiaGattBleService", "onCharacteristicRead: characteristic = " + characteristic
          .getUuid() + ", status = " + status);
      // status is captured in the lambda; the dispatch runs asynchronously on the handler thread,
      // so its timing relative to super's handling below is not fixed.
      handler.post(() -> dispatchRead(characteristic, status));
      super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic, int status) {
      log("GaiaGattBleService", "onCharacteristicWrite: characteristic = " + characteristic
          .getUuid() + ", status = " + status);
      handler.post(() -> dispatchWrite(characteristic, status));
      super.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor bluetoothGattDescriptor,
        int status) {
      log("GaiaGattBleService", "onDescriptorRead: mBluetoothGattDescriptor = " + bluetoothGattDescriptor
          .getUuid() + ", status = " + status);
      handler.post(() -> dispatchDescriptorRead(bluetoothGattDescriptor, status));
      super.onDescriptorRead(gatt, bluetoothGattDescriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
        BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
      log("GaiaGattBleService", "onDescriptorWrite: mBluetoothGattDescriptor = " + bluetoothGattDescriptor
          .getUuid() + ", status = " + status);
      handler.post(() -> dispatchDescriptorWrite(bluetoothGattDescriptor, status));
      super.onDescriptorWrite(gatt, bluetoothGattDescriptor, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic) {
      log("GaiaGattBleService", "onCharacteristicChanged: characteristic = " + characteristic
          .getUuid());
      handler.post(() -> dispatchChanged(characteristic));
      super.onCharacteristicChanged(gatt, characteristic);
    }

    /**
     * Duplicates are detected by equals, so registering the same object twice leaves one entry,
     * notified once per event.
     */
    public void addListener(CharacteristicListener listener) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }

    /**
     * Listeners are cleared after GaiaDevice's own teardown, so a dispatch task that runs after
     * this point finds an empty queue and notifies no one.
     */
    @Override
    public void onDestroy() {
      super.onDestroy();
      Logger.info("GaiaGattBleService", "onDestroy: ");
      listeners.clear();
    }

    /**
     * Callers build the tag and message even when logging is off; only the Logger call is skipped.
     */
    public final void log(String tag, String msg) {
      if (logEnabled) {
        Logger.debug(tag, msg);
      }
    }

    /**
     * Removes one entry matched by equals; a listener that was never added is ignored.
     */
    public void removeListener(CharacteristicListener characteristicChanges) {
      listeners.remove(characteristicChanges);
    }

    public void setHandler(Handler handler) {
      this.handler = handler;
    }
  }


  /**
   * Concrete subclass with no added behavior, giving an instantiable form of the abstract base.
   */
  public static class DefaultGattBleService extends GattCallbackBase {

  }

  /**
   * Holds a GATT link plus the service and characteristic resolved on it; either lookup yields
   * null when the remote lacks that UUID, and readValue checks only the characteristic.
   */
  public static class GattTarget {

    public BluetoothGatt gatt;
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;

    public GattTarget(BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
      init(gatt, serviceUUID, characteristicUUID);
    }

    /**
     * A null UUID leaves the matching field unchanged, so a repeated init can keep an earlier
     * service. UUID.fromString throws IllegalArgumentException on a malformed string.
     */
    public void init(BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
      this.gatt = gatt;
      if (serviceUUID != null) {
        service = gatt.getService(UUID.fromString(serviceUUID));
      }
      if (characteristicUUID != null) {
        characteristic = service.getCharacteristic(UUID.fromString(characteristicUUID));
      }
    }

    /**
     * Returns only whether the read request was started; the value arrives later through
     * onCharacteristicRead and each matching listener's onRead.
     */
    public boolean readValue() {
      // PROPERTY_READ is one bit flag: properties 0x0A (read plus write) mask to 2 and pass, while
      // 0x08 (write only) masks to 0 and fails.
      if (characteristic != null && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
        boolean result = gatt.readCharacteristic(characteristic);
        Logger.warn("GaiaGattBleService", "readCharacteristic: " + result);
        return result;
      } else {
        Logger.warn("GaiaGattBleService", "readCharacteristic: error false");

      }
      return false;
    }
  }


}
