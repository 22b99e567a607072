package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Presenter of the band's alarm list (at most five, slots 0 to 4): the stored alarms and each
 * change to them, and saving, switching and deleting alarms. The whole list goes to the band each
 * time and is stored once the band took it.
 */
public class AlarmListViewModel extends BandSettingsViewModel {
    public static final int MAX_ALARMS = 5;

    private static List<AlarmInfo> alarmsOf(DeviceInfoEntity info) {
        return info == null || info.reminders == null ? new ArrayList<>() : new ArrayList<>(info.reminders);
    }

    public final List<AlarmInfo> currentAlarms(String macAddress) {
        return alarmsOf(dataSource.queryDevice(macAddress).toBlocking().firstOrDefault(null));
    }

    /**
     * The stored alarms, then the list after each change.
     */
    public Observable<List<AlarmInfo>> loadAlarms(String macAddress) {
        return getDeviceSettings(macAddress).map(AlarmListViewModel::alarmsOf)
                .concatWith(observeDeviceInfo(macAddress).map(AlarmListViewModel::alarmsOf));
    }

    /**
     * The lowest free slot, or MAX_ALARMS when all are taken.
     */
    public int getNextIndex(List<AlarmInfo> alarms) {
        for (int index = 0; index < MAX_ALARMS; index++) {
            boolean taken = false;
            for (AlarmInfo alarm : alarms) {
                taken |= alarm.index == index;
            }
            if (!taken) {
                return index;
            }
        }
        return MAX_ALARMS;
    }

    private void push(String macAddress, List<AlarmInfo> alarms, BandCommandCallback callback) {
        Collections.sort(alarms, (a, b) -> a.index - b.index);
        controller.updateAlarms(macAddress, alarms, storeOnSuccess(macAddress, info -> info.reminders = alarms, callback));
    }

    /**
     * Adds the alarm, or replaces the one in its slot.
     */
    public void saveAlarm(String macAddress, AlarmInfo alarm, BandCommandCallback callback) {
        Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(() -> {
            List<AlarmInfo> alarms = currentAlarms(macAddress);
            for (int i = alarms.size() - 1; i >= 0; i--) {
                if (alarms.get(i).index == alarm.index) {
                    alarms.remove(i);
                }
            }
            alarms.add(alarm);
            push(macAddress, alarms, callback);
            worker.unsubscribe();
        });
    }

    /**
     * Sends the alarm with its switch as it is now.
     */
    public void toggleAlarm(String macAddress, AlarmInfo alarm, BandCommandCallback callback) {
        saveAlarm(macAddress, alarm, callback);
    }

    /**
     * Removes these alarms (by slot); emits each removed alarm once the band took the new list.
     */
    public Observable<AlarmInfo> deleteAlarms(String macAddress, List<AlarmInfo> selected) {
        return Observable.<AlarmInfo>create(subscriber -> {
            List<AlarmInfo> alarms = currentAlarms(macAddress);
            List<AlarmInfo> removed = new ArrayList<>();
            for (int i = alarms.size() - 1; i >= 0; i--) {
                for (AlarmInfo s : selected) {
                    if (alarms.get(i).index == s.index) {
                        removed.add(alarms.remove(i));
                        break;
                    }
                }
            }
            push(macAddress, alarms, new BandCommandCallback() {
                @Override
                public void onSuccess(String address) {
                    super.onSuccess(address);
                    for (AlarmInfo alarm : removed) {
                        subscriber.onNext(alarm);
                    }
                    subscriber.onCompleted();
                }

                @Override
                public void onFailure(int errorCode) {
                    super.onFailure(errorCode);
                    subscriber.onError(new IllegalStateException("band refused, code " + errorCode));
                }
            });
        }).subscribeOn(Schedulers.io());
    }
}
