package app.core;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Firmware updates. Recorder side: the newest firmware the recordings cloud offers for a recorder
 * (by its firmware number and serial number), or null when it cannot be asked.
 */
public class OtaViewModel extends BaseViewModel {
    public final MutableLiveData<VersionInfo> versionInfo = new MutableLiveData<>();

    public OtaViewModel(Application application) {
        super(application);
    }

    public void checkVersion(int versionNumber, String serialNumber) {
        addSubscription(SoundApi.getInstance().checkFirmware(versionNumber, serialNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionInfo::setValue, e -> {
                    Logger4.error("OtaViewModel", "firmware check failed", e);
                    versionInfo.setValue(null);
                }));
    }

    public LiveData<VersionInfo> getVersionInfo() {
        return versionInfo;
    }
}
