/*
 * Builds an updated watch setting from the cached copy and sends it to the server on an IO thread.
 * The result is handled on the main thread. Only when the error code is zero is the new setting
 * stored back in the cache and pushed with DeviceCommander under the same kidsId. Every outcome,
 * success or not, ends as one value in saveResult.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.torsazo.tickids.proto.SettingProto;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves one school-time "forbid" period into the watch's settings: at position it replaces that
 * period, -1 adds a new one. Posts the server's code (0 = saved) or -1 when the call failed.
 */
public class TimeSettingViewModel {
    public final MutableLiveData<Integer> saveResult = new MutableLiveData<>();
    public Subscription subscription;

    public MutableLiveData<Integer> getSaveResult() {
        return saveResult;
    }

    /**
     * A position outside 0 to count minus 1 appends instead of throwing. That covers -1 and a
     * stale index past the end; for example, with 3 periods, position 3 adds a fourth.
     */
    public void save(String kidsId, SettingProto.Time time, int position) {
        SettingProto.SettingResp current = SettingsClient.getInstance().getCachedSetting(kidsId);
        SettingProto.Setting.Builder builder = current.getSetting().toBuilder().setKidsId(kidsId);
        if (position >= 0 && position < builder.getDisableInClassCount()) {
            builder.setDisableInClass(position, time);
        } else {
            builder.addDisableInClass(time);
        }
        SettingProto.Setting setting = builder.build();
        // Holds only the latest call's subscription, since each save overwrites it.
        subscription = NezhaClient.getInstance().updateSetting(UserSession.getToken(), setting)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        // The cache changes only after a zero error code, so a failed or rejected
                        // save leaves the cached setting as it was.
                        SettingsClient.getInstance().saveSetting(current.toBuilder().setSetting(setting).build());
                        DeviceCommander.sendMessage(kidsId, "/tickids/setting/disableInClass",
                                new Gson().toJson(PushSetting.of(setting)));
                    }
                    // A non-zero server code is posted as is, so observers see 0, that code, or -1
                    // for a null reply or an error.
                    saveResult.setValue(resp == null ? -1 : resp.getErrCode());
                }, e -> saveResult.setValue(-1));
    }
}
