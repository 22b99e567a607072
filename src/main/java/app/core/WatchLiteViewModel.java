/*
 * Connection and device-data helpers for one watch. trackDevice feeds a debounced one-time query
 * and the live change stream for an address into changeSubject, while watchConnectState turns
 * BleManager events into a connected flag. The permission helpers ask for coarse location and,
 * once it is granted, either connect or start a scan. saveDevice writes a device to both
 * DeviceStore and the data source.
 */
package app.core;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;

import com.torsazo.soltavo.wristband.device.settings.persistence.DeviceDataSourceImpl;
import com.torsazo.assistant.mcu.pair.service.DataSyncService;
import com.torsazo.soltavo.youngwatch.data.BleDevice;

import java.util.concurrent.TimeUnit;
import rx.Observable;

/**
 * Exposes connection, permission and device-store operations for one watch; the `type` argument is
 * matched against DeviceInfoEntity.macAddress.
 */
public class WatchLiteViewModel extends BaseViewModel {

  public final WatchLiteDeviceManager deviceManager = WatchLiteDeviceManager.INSTANCE;
  public final DeviceDataSource dataSource = DeviceDataSourceImpl.getInstance();

  /**
   * A denied permission leaves the watch unconnected, with no further call.
   */
  private void connectOnGranted(String type, PermissionResult permissionResult) {
    if (permissionResult.granted) {
      connect(type);
    }
  }

  /**
   * Shared by every trackDevice call; each call adds two more sources feeding this one subject.
   */
  public final ChangeSubject<DeviceInfoEntity, DeviceInfoEntity> changeSubject = Subjects.create();

  public Observable<DeviceInfoEntity> observeDevice(String type) {
    // TextUtils.equals also matches two nulls, so a null type passes entities whose macAddress is
    // null.
    return dataSource.dataChange().filter(deviceEntity -> TextUtils.equals(type, deviceEntity.macAddress));
  }

  public Observable<DeviceInfoEntity> trackDevice(String type) {
    // debounce emits a query result only after 100 ms with no newer one.
    addDisposable(queryDeviceInfo(type).debounce(100L, TimeUnit.MILLISECONDS)
        .subscribe(changeSubject::onNext, changeSubject::onError));
    addDisposable(observeDevice(type).subscribe(changeSubject::onNext, changeSubject::onError));
    return changeSubject.hide();
  }

  public Application getApplication() {
    return AppContext.getApplication();
  }

  public Observable<DeviceInfoEntity> queryDeviceInfo(String type) {
    return dataSource.queryDevice(type);
  }

  public void connect(String type) {
    int state = deviceManager.getDevice(type).getState();
    Logger.i("WatchLiteBaseViewModel", "startConnect %d", state);
    // state 1 needs no new connection request
    if (state == 1) {
      return;
    }
    DataSyncService.connect(getApplication(), type);
  }

  public void requestPermissionAndConnect(HostActivity activity, String type) {
    // Runtime permissions exist from Android M on; below that, the permission is treated as
    // granted and the flow continues.
    Observable.just(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        .flatMap(aBoolean -> {
          if (aBoolean) {
            return PermissionUtils.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
          }
          return Observable.just(new PermissionResult(Manifest.permission.ACCESS_COARSE_LOCATION, true));
        }).subscribe(permissionResult -> connectOnGranted(type, permissionResult));
  }

  public void requestLocationThenSync(HostActivity activity) {
    Observable.just(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        .flatMap(aBoolean -> {
          if (aBoolean) {
            return PermissionUtils.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
          }
          return Observable.just(new PermissionResult(Manifest.permission.ACCESS_COARSE_LOCATION, true));
        }).subscribe(permissionResult -> syncOnGranted(activity, permissionResult));
  }

  private void syncOnGranted(HostActivity activity, PermissionResult permissionResult) {
    if (permissionResult.granted) {
      DataSyncService.startScan(activity);
    }
  }

  public void startDataSync(HostActivity activity) {
    DataSyncService.startSync(activity);
  }

  public Observable<BleDevice> getBleDeviceStream() {
    // Keeps only the BleDevice events from the BleManager stream and casts them.
    return BleManager.getInstance().observeEvents().filter(o -> o instanceof BleDevice)
        .map(o -> (BleDevice) o);
  }

  public boolean isDeviceConnected(String typeStr) {
    return BleManager.getInstance().isConnected(typeStr);
  }

  /**
   * The link state of the watch at this address: the current one, then each change.
   */
  public Observable<Boolean> watchConnectState(String typeStr) {
    // startWith emits the current state first and distinctUntilChanged drops repeats, so being
    // connected now and then getting a connected event yields a single true.
    return getBleDeviceStream().filter(device -> TextUtils.equals(typeStr, device.getAddress()))
        .map(device -> device.getState() == BleDevice.STATE_CONNECTED)
        .startWith(isDeviceConnected(typeStr)).distinctUntilChanged();
  }

  public boolean isBluetoothEnabled() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // getDefaultAdapter returns null on hardware without Bluetooth, which counts as disabled.
    return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
  }

  public boolean isWatchConnected() {
    // Asks WatchLiteDeviceManager for any connection, unlike isDeviceConnected, which checks one address
    // through BleManager.
    return WatchLiteDeviceManager.INSTANCE.isConnected();
  }

  public void checkLocationPermission(HostActivity activity) {
    requestLocationThenSync(activity);
  }

  public void saveDevice(BleDevice bleDevice) {
    // Saved first to DeviceStore, which WatchLiteFragment.loadDeviceAddress reads, then to the
    // data source used by queryDeviceInfo and observeDevice.
    DeviceStore.saveDevice(bleDevice);
    dataSource.insertOrUpdateInfo(bleDevice);
  }

}
