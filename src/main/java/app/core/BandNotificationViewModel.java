package app.core;

import android.app.Activity;

import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.constant.MessageType;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;

/**
 * Presenter of the band's notification switches: incoming calls (type null) and message kinds.
 * A message kind can only be turned on while the app may read the phone's notifications.
 */
public class BandNotificationViewModel extends BandSettingsViewModel {
    public Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void removeDisposable(Subscription subscription) {
        subscriptions.remove(subscription);
    }

    /**
     * Emits false, sending nothing, when a message kind is to be turned on without notification
     * access; otherwise sends the switch (answered through the callback) and emits true.
     */
    public Observable<Boolean> setNotificationEnabled(Activity activity, String deviceId, boolean enabled,
            MessageType type, BandCommandCallback callback) {
        return Observable.fromCallable(() -> {
            if (type != null && enabled && !NotificationHelper.isListenerEnabled(activity)) {
                return false;
            }
            if (type == null) {
                PedometerCallReminderInfo reminder = new PedometerCallReminderInfo();
                reminder.enable = enabled;
                controller.updateCallReminder(deviceId, enabled, reminder,
                        storeOnSuccess(deviceId, info -> info.callReminderSetting = reminder, callback));
            } else {
                controller.updateMessageNotify(deviceId, enabled, type,
                        storeOnSuccess(deviceId, info -> setMessageSetting(info, type, enabled), callback));
            }
            return true;
        });
    }

    public static void setMessageSetting(DeviceInfoEntity info, MessageType type, boolean enabled) {
        if (info.notifications == null) {
            info.notifications = new ArrayList<>();
        }
        for (MessageNotificationSetting setting : info.notifications) {
            if (type.equals(setting.type)) {
                setting.isReceive = enabled;
                return;
            }
        }
        info.notifications.add(new MessageNotificationSetting(type, enabled));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        activity = null;
    }
}
