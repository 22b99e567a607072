/*
 * Each request posts its outcome to a LiveData that the screen observes. The watch version and the
 * settings save post success-and-text pairs, while the other requests post the upgrade info and
 * the recorder's version info. Network calls run on the io scheduler and deliver on the main
 * thread, and every subscription is handed to the base class through addSubscription. The earbuds
 * part keeps no state of its own and does nothing while GaiaClient.current is null.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.qualcomm.qti.gaiaclient.repository.connection.Device;
import com.torsazo.tickids.proto.SettingProto;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Upgrade screens' view model. Earbuds: links the earbuds through the started GAIA client and
 * follows that link. Recorder side: the newest firmware the recordings cloud offers for a recorder
 * (by its firmware number and serial number), or null when it cannot be asked.
 * Kids-watch side: system updates of a kids watch: asks the watch for its version (it answers through the cloud's
 * push records), reads the version the cloud last saw, looks up the newest version of the
 * watch's channel, and saves the watch's update settings.
 */
public class OtaViewModel extends BaseViewModel {
    public final MutableLiveData<Pair<Boolean, String>> settingResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, String>> versionResult = new MutableLiveData<>();
    public final MutableLiveData<UpgradeInfo> upgradeInfo = new MutableLiveData<>();
    /**
     * Holds the open watch-version reads by cache key, so cancelRequest can stop one. An entry
     * leaves the map when its read answers, fails or is cancelled.
     */
    public final Map<String, Subscription> pending = new HashMap<>();
    public final MutableLiveData<VersionInfo> versionInfo = new MutableLiveData<>();

    public OtaViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Pair<Boolean, String>> getSettingResult() {
        return settingResult;
    }

    public MutableLiveData<Pair<Boolean, String>> getVersionResult() {
        return versionResult;
    }

    public MutableLiveData<UpgradeInfo> getUpgradeInfo() {
        return upgradeInfo;
    }

    public void requestWatchVersion(String kidsId) {
        DeviceCommander.sendMessage(kidsId, "/tickids/upgrade/watchinfo", "");
        // For kidsId "k1" the key is "k1_ota_version", the cache entry the watch's answer is read
        // from.
        String key = String.format("%s_ota_version", kidsId);
        Subscription subscription = NezhaClient.getInstance().getCache(key).subscribe(resp -> {
            pending.remove(key);
            // Success needs a response, error code 0 and a non-empty value; any other answer posts
            // (false, "").
            boolean ok = resp != null && resp.getErrCode() == 0 && !resp.getValue().isEmpty();
            versionResult.setValue(new Pair<>(ok, ok ? resp.getValue() : ""));
            // The sync runs after every answer, successful or not, but not after an error.
            KidsSyncManager.getInstance().sync(kidsId);
        }, e -> {
            pending.remove(key);
            versionResult.setValue(new Pair<>(false, ""));
        });
        // If the read already ended while subscribing, its callback has already removed the key,
        // so storing the ended subscription would leave a stale entry.
        if (!subscription.isUnsubscribed()) {
            pending.put(key, subscription);
        }
        addSubscription(subscription);
    }

    /**
     * Takes a key as built in requestWatchVersion; an unknown or finished key does nothing.
     */
    public void cancelRequest(String key) {
        Subscription subscription = pending.remove(key);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void queryUpgradeInfo(String channelKey, int versionNum, String imei) {
        String channel = PrefUtils.getString(channelKey, AppContext.get());
        // A missing channel preference is sent as an empty channel. A failure is only logged, so
        // upgradeInfo keeps its previous value.
        addSubscription(OtaApi.get().fetchUpgrade(channel == null ? "" : channel, versionNum, imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(upgradeInfo::setValue, e -> Logger.error("OtaViewModel", "upgrade info failed", e)));
    }

    public void updateSetting(SettingProto.SettingResp current, String kidsId, boolean autoUpgrade, boolean onlyWifi) {
        // Copies the current setting, replacing only the kids id and the upgrade block; all other
        // fields are kept.
        SettingProto.Setting setting = current.getSetting().toBuilder().setKidsId(kidsId)
                .setUpgrade(SettingProto.Upgrade.newBuilder().setAutoUpgrade(autoUpgrade).setOnlyWifi(onlyWifi))
                .build();
        addSubscription(NezhaClient.getInstance().updateSetting(UserSession.getToken(), setting)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        // The local copy is saved only after the server accepts the change, so a
                        // rejected save leaves the cached setting as it was.
                        SettingsClient.getInstance().saveSetting(current.toBuilder().setSetting(setting).build());
                        // The watch receives only the auto-upgrade flag, serialised as JSON true
                        // or false.
                        DeviceCommander.sendMessage(kidsId, "/tickids/setting/upgrade",
                                new Gson().toJson(setting.getUpgrade().getAutoUpgrade()));
                        settingResult.setValue(new Pair<>(true, ""));
                    } else {
                        // The server's message is passed on; a null response gives an empty one.
                        settingResult.setValue(new Pair<>(false, resp == null ? "" : resp.getErrMsg()));
                    }
                }, e -> settingResult.setValue(new Pair<>(false, ""))));
    }

    public void checkVersion(int versionNumber, String serialNumber) {
        addSubscription(SoundApi.getInstance().checkFirmware(versionNumber, serialNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionInfo::setValue, e -> {
                    Logger.error("OtaViewModel", "firmware check failed", e);
                    // Posting null tells observers that the check failed, so they are not left
                    // waiting.
                    versionInfo.setValue(null);
                }));
    }

    public LiveData<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    public void observeConnectionData(LifecycleOwner owner, Observer<ConnectionData> observer) {
        GaiaClient client = GaiaClient.current;
        // Without a started client the observer is never registered and receives no data.
        if (client != null) {
            client.connectionData.observe(owner, observer);
        }
    }

    public void connect(Context context, Device device) {
        GaiaClient client = GaiaClient.current;
        if (client != null) {
            client.connect(device.getBluetoothDevice());
        }
    }
}
