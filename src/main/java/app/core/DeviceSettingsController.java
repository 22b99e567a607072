/*
 * Implements WristbandSettingsApi by passing each call to a single CalroviaClient. obtain()
 * returns one shared instance built from CalroviaClient.getInstance() and ExecutorFactory's
 * update-settings executor, while the public constructors can create separate ones. Each
 * asynchronous update captures its arguments in a lambda that calls a private setter, so updates
 * reach the client in whatever order the executor runs them. The controller keeps no state beyond
 * its two final fields, and results or errors reach callers only through the callbacks they pass.
 */
package app.core;

import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.torsazo.soltavo.wristband.device.settings.ExecutorFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Front for CalroviaClient. Updates that take a BandCommandCallback run on the executor and report
 * through that callback. getConnectState, release, updateAppMessage and sendFile run on the
 * caller's thread.
 */
public class DeviceSettingsController implements WristbandSettingsApi {

    /**
     * The holder class is initialised on first access, so the shared controller, along with the
     * client and executor lookups it triggers, is created once and lazily under the JVM's
     * class-initialisation lock.
     */
    public static final class InstanceHolder {
        public static final DeviceSettingsController INSTANCE = new DeviceSettingsController();

        public static DeviceSettingsController getInstance() {
            return INSTANCE;
        }
    }

    public static DeviceSettingsController obtain() {
        return InstanceHolder.getInstance();
    }

    public final CalroviaClient settingsApi;
    /**
     * Runs every update that takes a BandCommandCallback; nothing here shuts it down.
     */
    public final Executor executor;

    /**
     * Each private setter is the body of one executor task and forwards its arguments unchanged.
     * An exception thrown by the client stays on the executor thread and is not passed to the
     * callback from here.
     */
    private void setUserProfile(final String deviceId,
                                AlarmConfig config,
                                final BandCommandCallback callback) {
        settingsApi.setUserProfile(deviceId, config, callback);
    }

    private void setAlarms(final String deviceId, List alarms,
                           final BandCommandCallback responseCallback) {
        settingsApi.setAlarms(deviceId, alarms, responseCallback);
    }

    private void setSedentaryReminder(final String deviceId, boolean enable, PedometerSedentaryInfo sedentaryReminderInfo,
                                      final BandCommandCallback responseCallback) {
        settingsApi.setSedentaryReminder(deviceId, enable, sedentaryReminderInfo, responseCallback);
    }

    private void setHeartRateMode(final String deviceId, HeartRateDetectionMode mode,
                                  final BandCommandCallback responseCallback) {
        settingsApi.setHeartRateMode(deviceId, mode, responseCallback);
    }

    private void setCallReminder(final String deviceId, boolean enable,
                                 PedometerCallReminderInfo callReminderInfo,
                                 final BandCommandCallback responseCallback) {
        settingsApi.setCallReminder(deviceId, enable, callReminderInfo, responseCallback);
    }

    private void setWearingStyle(final String deviceId, PedometerWearingStyles wearingStyles,
                                 final BandCommandCallback responseCallback) {
        settingsApi.setWearingStyle(deviceId, wearingStyles, responseCallback);
    }

    private void setScreenMode(final String deviceId, PedometerScreenMode screenMode,
                               final BandCommandCallback responseCallback) {
        settingsApi.setScreenMode(deviceId, screenMode, responseCallback);
    }

    private void setMessageNotify(final String deviceId, boolean remindEnable, MessageType type,
                                  final BandCommandCallback responseCallback) {
        // Forwards to the client's setMessageRemind.
        settingsApi.setMessageRemind(deviceId, remindEnable, type, responseCallback);
    }

    private void setReminders(final String deviceId, boolean enable, List reminderConfigs,
                              final BandCommandCallback responseCallback) {
        settingsApi.setReminders(deviceId, enable, reminderConfigs, responseCallback);
    }

    /**
     * Public, so callers can create controllers separate from the obtain() instance.
     */
    public DeviceSettingsController() {
        this(CalroviaClient.getInstance(), ExecutorFactory.getInstance().getUpdateSettingsExecutor());
    }

    /**
     * There are no null checks: a null executor fails on the first asynchronous update, and a null
     * client fails on the first call that reaches it.
     */
    public DeviceSettingsController(CalroviaClient api, Executor e) {
        settingsApi = api;
        executor = e;
    }

    /* Implementations */

    @Override
    public DeviceConnectState getConnectState(String deviceId) {
        return settingsApi.getConnectState(deviceId);
    }

    /**
     * Releases the client at once; tasks already queued on the executor still run afterwards and
     * call the released client.
     */
    @Override
    public void release() {
        settingsApi.release();
    }

    /**
     * The reminder list is captured by reference, not copied, so the client sees any changes the
     * caller makes before the task runs.
     */
    @Override
    public void updateReminders(final String deviceId, final boolean enable,
                  final List reminderConfigs,
                  final BandCommandCallback resultCallback) {
        executor.execute(() -> setReminders(deviceId, enable, reminderConfigs, resultCallback));
    }

    @Override
    public void updateCallReminder(final String deviceId, boolean enable,
                  final PedometerCallReminderInfo callReminderInfo, final BandCommandCallback resultCallback) {
        executor.execute(() -> setCallReminder(deviceId, enable, callReminderInfo, resultCallback));
    }

    /**
     * Skips the executor, so it can reach the client before updates that were queued earlier.
     */
    @Override
    public void updateAppMessage(final String deviceId, final boolean enable,
                  final AppMessage info) {
        settingsApi.setAppMessage(deviceId, enable, info);
    }

    @Override
    public void updateScreenMode(final String deviceId, final PedometerScreenMode mode,
                  final BandCommandCallback resultCallback) {
        executor.execute(() -> setScreenMode(deviceId, mode, resultCallback));
    }

    @Override
    public void updateHeartRateMode(String deviceId, HeartRateDetectionMode mode, BandCommandCallback resultCallback) {
        // These parameters are not declared final, but they are effectively final, which the
        // lambda requires.
        executor.execute(() -> setHeartRateMode(deviceId, mode, resultCallback));
    }

    @Override
    public void updateMessageNotify(final String deviceId, final boolean enable, MessageType type,
                  final BandCommandCallback resultCallback) {
        executor.execute(() -> setMessageNotify(deviceId, enable, type, resultCallback));
    }

    @Override
    public void updateSedentaryReminder(final String deviceId, final boolean enable,
                  final PedometerSedentaryInfo alarmList, final BandCommandCallback callback) {
        executor.execute(() -> setSedentaryReminder(deviceId, enable, alarmList, callback));
    }

    @Override
    public void updateAlarms(final String deviceId, final List alarmList,
                  final BandCommandCallback callback) {
        executor.execute(() -> setAlarms(deviceId, alarmList, callback));
    }

    @Override
    public void updateUserProfile(final String deviceId, AlarmConfig config,
                  final BandCommandCallback callback) {
        executor.execute(() -> setUserProfile(deviceId, config, callback));
    }

    @Override
    public void updateWearingStyle(final String deviceId, final PedometerWearingStyles style,
                  final BandCommandCallback callback) {
        executor.execute(() -> setWearingStyle(deviceId, style, callback));
    }

    /**
     * Like updateAppMessage, this skips the queue, so a file can be sent while earlier settings
     * updates are still pending.
     */
    @Override
    public void sendFile(String deviceId, File sportRecords, FileCallback callback) {
        settingsApi.sendFile(deviceId, sportRecords, callback);
    }
}
