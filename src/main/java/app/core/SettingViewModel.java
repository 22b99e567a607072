/*
 * Builds a copy of the kid's current settings with a new auto-boot switch and new times, and sends
 * it to the server on an IO thread. Back on the main thread, a success stores the copy in
 * SettingsClient, pushes it to the watch on the /tickids/setting/autoBoot channel and posts true.
 * Any failure posts false instead.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.torsazo.tickids.proto.SettingProto;

/**
 * Saves the watch's scheduled power off/on times into its settings on the server, keeps the
 * saved settings and tells the watch. Posts (true, "") or (false, the server's message).
 */
public class SettingViewModel extends BaseViewModel {
    public final MutableLiveData<Pair<Boolean, String>> saveResult = new MutableLiveData<>();

    public SettingViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Pair<Boolean, String>> getSaveResult() {
        return saveResult;
    }

    public void saveAutoBootSetting(SettingProto.SettingResp current, String kidsId, boolean autoBoot,
                                    String shutdownTime, String bootTime) {
        // toBuilder keeps every other field of current. kidsId overwrites the kid the cached
        // setting carried, and the whole auto-boot block is replaced.
        SettingProto.Setting setting = current.getSetting().toBuilder().setKidsId(kidsId)
                .setAutoBootSetting(SettingProto.AutoBootSetting.newBuilder().setAutoBoot(autoBoot)
                        .setShutdownTime(shutdownTime).setBootTime(bootTime))
                .build();
        addSubscription(NezhaClient.getInstance().updateSetting(UserSession.getToken(), setting)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Error code 0 means saved. A null response or a nonzero code falls to the
                    // else branch, and a thrown error posts false with an empty message.
                    if (resp != null && resp.getErrCode() == 0) {
                        // The cache keeps current's response fields but swaps in the new setting,
                        // so later reads through SettingsClient return the saved times.
                        SettingsClient.getInstance().saveSetting(current.toBuilder().setSetting(setting).build());
                        DeviceCommander.sendMessage(kidsId, "/tickids/setting/autoBoot",
                                new Gson().toJson(PushSetting.of(setting)));
                        saveResult.setValue(new Pair<>(true, ""));
                    } else {
                        saveResult.setValue(new Pair<>(false, resp == null ? "" : resp.getErrMsg()));
                    }
                }, e -> saveResult.setValue(new Pair<>(false, ""))));
    }
}
