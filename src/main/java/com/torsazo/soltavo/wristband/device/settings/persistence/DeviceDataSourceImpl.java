/*
 * Stores per-device records through a DAO and republishes each write on in-memory streams. Every
 * write method first checks the calling thread. On the main thread the work is queued on a private
 * single-thread executor; on any other thread it runs at once on the caller's thread. After the
 * DAO call returns, the entity is emitted on the change stream, or the address on the delete
 * stream, so observers see writes made through this object. Reads are wrapped as lazy observables
 * that run the query on the IO scheduler.
 */
package com.torsazo.soltavo.wristband.device.settings.persistence;

import android.os.Looper;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.torsazo.soltavo.wristband.db.AppDataBase;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.core.Subjects;
import rx.subjects.Subject;
import app.core.AddressUtil;
import app.core.DeviceDataSource;
import rx.Observable;
import app.core.DeviceInfoDao;
import app.core.DeviceInfoEntity;
import rx.schedulers.Schedulers;

public enum DeviceDataSourceImpl implements DeviceDataSource {
    /**
     * The DAO is taken from the app database when the enum class is initialised, and the single
     * instance keeps it for the rest of the process.
     */
    INSTANCE(AppDataBase.getInstance()
            .deviceInfoDao());

    private final DeviceInfoDao mInfoDao;
    /**
     * Emits each entity after an insert or update; dataChange hands out this same subject typed as
     * an Observable.
     */
    private final Subject<DeviceInfoEntity, DeviceInfoEntity> mChangeBus = Subjects.create();
    /**
     * Emits the exact address passed to deleteDevice once the DAO delete has returned.
     */
    private final Subject<String, String> mDelBus = Subjects.create();

    /**
     * Single worker thread, so writes posted from the main thread run one at a time, in the
     * order they were posted.
     */
    private final Executor daoExecutor = Executors.newSingleThreadExecutor();

    DeviceDataSourceImpl(DeviceInfoDao dao) {
        mInfoDao = dao;
    }

    public static DeviceDataSource getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<DeviceInfoEntity> dataChange() {
        return mChangeBus;
    }

    @Override
    public void deleteDevice(String address) {
        // Main-thread calls are queued so database work stays off the UI thread, and the event is
        // then emitted from the worker thread rather than the main thread. Calls from other
        // threads block until the delete is done.
        if (isMainThread()) {
            daoExecutor.execute(() -> deleteDeviceNow(address));
        } else {
            mInfoDao.deleteDevice(address);
            mDelBus.onNext(address);
        }
    }

    private void deleteDeviceNow(String address) {
        mInfoDao.deleteDevice(address);
        mDelBus.onNext(address);
    }

    @Override
    public Observable<String> deviceDel() {
        return mDelBus;
    }

    @Override
    public void insertDeviceInfo(DeviceInfoEntity deviceInfo) {
        if (isMainThread()) {
            daoExecutor.execute(() -> insertDeviceNow(deviceInfo));
        } else {
            mInfoDao.insertDeviceInfo(deviceInfo);
            mChangeBus.onNext(deviceInfo);
        }
    }

    private void insertDeviceNow(DeviceInfoEntity deviceInfo) {
        mInfoDao.insertDeviceInfo(deviceInfo);
        mChangeBus.onNext(deviceInfo);
    }

    @Override
    public void insertOrUpdateInfo(LsDeviceInfo deviceInfo) {
        // Both branches end in upsertDeviceInfo; only the thread it runs on differs.
        if (isMainThread()) {
            daoExecutor.execute(() -> insertOrUpdateNow(deviceInfo));
        } else {
            upsertDeviceInfo(deviceInfo);
        }
    }

    private void insertOrUpdateNow(LsDeviceInfo info) {
        upsertDeviceInfo(info);
    }

    @Override
    public Observable<DeviceInfoEntity> queryDevice(String macAddress) {
        // fromCallable defers the query until subscription and runs it again for each subscriber.
        // Results arrive on an IO thread unless the subscriber adds observeOn.
        return Observable.fromCallable(() -> queryDeviceNow(macAddress))
                .subscribeOn(Schedulers.io());
    }

    private DeviceInfoEntity queryDeviceNow(String macAddress) throws Exception {
        return mInfoDao.queryDevice(macAddress);
    }

    @Override
    public Observable<List<DeviceInfoEntity>> queryDevices() {
        // Same deferred, per-subscription behaviour as queryDevice, returning every stored record.
        return Observable.fromCallable(mInfoDao::queryDevices)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void updateDeviceInfo(DeviceInfoEntity deviceInfo) {
        if (isMainThread()) {
            daoExecutor.execute(() -> updateDeviceNow(deviceInfo));
        } else {
            mInfoDao.updateDeviceInfo(deviceInfo);
            mChangeBus.onNext(deviceInfo);
        }
    }

    private void updateDeviceNow(DeviceInfoEntity deviceInfo) {
        mInfoDao.updateDeviceInfo(deviceInfo);
        mChangeBus.onNext(deviceInfo);
    }

    @Override
    public void updateMeasureData(String macAddress, PedometerData measureData) {
        if (isMainThread()) {
            daoExecutor.execute(() -> updateMeasureNow(macAddress, measureData));
        } else {
            applyMeasureData(macAddress, measureData);
        }
    }

    private void updateMeasureNow(String address, PedometerData measureData) {
        applyMeasureData(address, measureData);
    }

    /**
     * Normalises the id before the lookup. If no record exists, the data is dropped and no event
     * is emitted. Otherwise the entity is written through updateDeviceInfo, which runs
     * synchronously when reached from the worker or a non-main caller. Called directly on the main
     * thread, the lookup itself runs there and only the update is queued.
     */
    public final void applyMeasureData(String deviceId, PedometerData measureData) {
        DeviceInfoEntity info = mInfoDao.queryDevice(AddressUtil.normalizeMac(deviceId));
        if (info == null) {
            return;
        }
        info.measureData = measureData;
        updateDeviceInfo(info);
    }

    public final void upsertDeviceInfo(LsDeviceInfo deviceInfo) {
        // Looks up by the address exactly as the device reports it, without normalising.
        DeviceInfoEntity existInfo = mInfoDao.queryDevice(deviceInfo.getMacAddress());
        // An unknown address gets a fresh entity. A known record keeps its other fields, such as
        // measureData, and only deviceInfo is replaced.
        if (existInfo == null) {
            existInfo = new DeviceInfoEntity();
            existInfo.macAddress = deviceInfo.getMacAddress();
        }
        existInfo.deviceInfo = deviceInfo;
        // Both new and existing records go through the insert call, never through
        // updateDeviceInfo.
        insertDeviceInfo(existInfo);
    }

    public final boolean isMainThread() {
        // True only when the current thread is the one that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
