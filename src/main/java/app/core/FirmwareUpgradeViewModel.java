/*
 * Checks whether a band's firmware has a newer release, downloads it and hands it to the OTA
 * client, relaying upgrade events to the caller. queryUpgrade gates on DeviceState, loads the
 * stored device, asks deviceApi for the latest version and records in BoundBands whether a
 * download URL came back. prepareUpgrade also stores firmwareVersion, which is the key for that
 * record. upgrade downloads the file or reuses a cached one on the io scheduler. startUpgrade then
 * wraps the caller's FileCallback so events reach it on the main thread, and resumes data sync
 * once the upgrade ends.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.torsazo.soltavo.wristband.connect.service.DataSyncService;
import com.torsazo.soltavo.wristband.device.settings.persistence.DeviceDataSourceImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirmwareUpgradeViewModel extends BaseViewModel {
    public String firmwareVersion;
    public final TicAssistantApi deviceApi;
    public final ConfigProvider regionProvider;
    /**
     * Maps each wrapper callback handed to otaManager to the caller's callback it forwards to;
     * clearing it in onCleared stops further forwarding.
     */
    public Map<FileCallback, FileCallback> upgradeListeners = new HashMap<>();
    public final CalroviaClient otaManager = CalroviaClient.getInstance();
    public final DeviceDataSource deviceService = DeviceDataSourceImpl.getInstance();

    public FirmwareUpgradeViewModel(final TicAssistantApi deviceApi, final ConfigProvider regionProvider) {
        this.deviceApi = deviceApi;
        this.regionProvider = regionProvider;
    }

    /**
     * Removes every T before the version is sent to getLatestVersion, e.g. "T1.2.3" becomes
     * "1.2.3"; a null version throws.
     */
    public static String normalizeVersion(String originVersion) {
        return originVersion.replace("T", "");
    }

    /**
     * Side effect: saves the raw firmware version so setUpgradeAvailable, which runs later in the
     * same chain, records availability under that version. The model name is resolved from the
     * model number together with the configured region.
     */
    private Observable<LatestVersionResponse> prepareUpgrade(DeviceInfoEntity deviceInfo) {
        firmwareVersion = deviceInfo.deviceInfo.getFirmwareVersion();
        return deviceApi.getLatestVersion(
                "TicBand",
                ModelNames.resolve(deviceInfo.deviceInfo.getModelNumber(),
                        regionProvider.getRegion()),
                deviceInfo.deviceInfo.getBroadcastID(),
                normalizeVersion(deviceInfo.deviceInfo.getFirmwareVersion()));
    }

    private void setUpgradeAvailable(LatestVersionResponse response) {
        // A response with a non-empty url means an upgrade exists; a null response or an empty url
        // marks this version as having none.
        if (response != null && !TextUtils.isEmpty(response.url)) {
            BoundBands.setUpgradeAvailable(firmwareVersion, true);
        } else {
            BoundBands.setUpgradeAvailable(firmwareVersion, false);
        }
    }

    public void startDataSync(Context context, String deviceId) {
        DataSyncService.start(context, deviceId);
    }

    public boolean isFirmwareDownloaded(String url) {
        return BoundBands.isDownloaded(url);
    }

    public Observable<Boolean> downloadFirmwareAsync(String deviceId, String url, FileCallback callback) {
        return Observable.<Boolean>create(subscriber ->
                downloadFirmware(url, deviceId, callback, subscriber))
                .subscribeOn(Schedulers.io());
    }

    private void downloadFirmware(String url, String deviceId, FileCallback callback, Subscriber subscriber) {
        // getCachedFile returns null when nothing is stored for this url, so the download runs
        // only on a cache miss, and the file is then read back from the cache.
        File localFile = FirmwareFiles.getCachedFile(getContext(), url);
        if (localFile == null) {
            // Blocks this io thread until the first response arrives; an error from downloadUrl
            // ends this method by throwing.
            final UrlResponse response = deviceApi.downloadUrl(url).toBlocking().first();
            FirmwareFiles.saveFile(getContext(), url, response);
            localFile = FirmwareFiles.getCachedFile(getContext(), url);
        }

        // If the caller unsubscribed during the download, the upgrade is not started and nothing
        // is emitted.
        if (subscriber.isUnsubscribed())
            return;

        if (localFile != null)
            startUpgrade(deviceId, localFile, callback);

        // Emits true when a firmware file was available and the upgrade was started, false
        // otherwise, then completes.
        subscriber.onNext(localFile != null);
        subscriber.onCompleted();
    }

    public final void startUpgrade(String deviceId, File firmwareFile, FileCallback callback) {
        Logger.log("OtherViewModel", "Start upgrade device");

        // Wraps the caller's callback. Lookups go through upgradeListeners keyed by this wrapper,
        // so once onCleared empties the map, later events from otaManager are no longer forwarded.
        FileCallback fileCallback = new FileCallback() {
            @Override
            public void onStatusChanged(final String address, final DeviceUpgradeStatus status, final int code) {
                if (upgradeListeners.get(this) != null) {
                    // Re-posts the event to the main thread, so the caller's callback runs there
                    // whichever thread otaManager reports on.
                    Observable.just(upgradeListeners.get(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listener -> listener.onStatusChanged(address, status, code));
                }

                switch (status) {
                    // Success and failure both end the upgrade, so data sync is resumed for the
                    // device; other statuses leave it as is.
                    case UPGRADE_SUCCESS:
                    case UPGRADE_FAILURE:
                        DataSyncService.resume(FirmwareUpgradeViewModel.this.getContext(), deviceId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProgress(final int progress) {
                if (upgradeListeners.get(this) != null) {
                    Observable.just(upgradeListeners.get(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(listener -> listener.onProgress(progress));
                }
            }
        };
        // Registered before otaManager.startUpgrade so that events reported right away already
        // find the caller's callback.
        upgradeListeners.put(fileCallback, callback);

        otaManager.startUpgrade(deviceId, firmwareFile, fileCallback);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Releasing the OTA client and clearing the map stops any further forwarding to callbacks
        // of this cleared view model.
        otaManager.release();
        upgradeListeners.clear();
    }

    public Observable<DeviceInfoEntity> getDeviceInfo(String deviceId) {
        return deviceService.queryDevice(deviceId);
    }

    /**
     * True when the last update check found an upgrade for this firmware version.
     */
    public boolean hasNewVersion(String version) {
        return BoundBands.isUpgradeAvailable(version);
    }

    /**
     * Downloads (or takes from the cache) the firmware at this address and upgrades the band.
     */
    public Observable<Boolean> upgrade(String deviceId, String url, FileCallback callback) {
        return downloadFirmwareAsync(deviceId, url, callback);
    }

    public Observable<LatestVersionResponse> queryUpgrade(final String deviceId) {
        // When DeviceState is not ready, the filter drops the id and the result completes without
        // emitting anything.
        return Observable.just(deviceId)
                .filter(s -> DeviceState.isReady())
                .flatMap(this::queryDeviceUpgrade);
    }

    public Observable<LatestVersionResponse> queryDeviceUpgrade(final String deviceId) {
        // Refreshes device state on the calling thread before the query; only the device lookup
        // and what follows it are subscribed on io.
        DeviceState.refresh();

        return deviceService.queryDevice(deviceId)
                .subscribeOn(Schedulers.io())
                .flatMap(this::prepareUpgrade)
                .doOnNext(this::setUpgradeAvailable);
    }
}
