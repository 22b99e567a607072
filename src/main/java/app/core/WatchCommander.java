package app.core;

import com.yc.pedometer.sdk.WriteCommandToBLE;

/**
 * Sends the lite watch's reminder settings to the connected watch through the SDK writer.
 */
public final class WatchCommander implements BleDevice {
    public static final WatchCommander instance = new WatchCommander();

    @Override
    public WriteCommandToBLE commandSender() {
        return WriteCommandToBLE.getInstance(AppContext.get());
    }

    /**
     * @param duration 1 vibrates on the reminder, 0 does not
     */
    public boolean sendSedentarySettings(int duration, int startHour, int startMinute, int endHour,
            int endMinute, boolean enable) {
        Logger.i("WatchCommander", "sedentary %b %d %02d:%02d-%02d:%02d", enable, duration, startHour,
                startMinute, endHour, endMinute);
        return commandSender().sendSedentaryRemind(enable, duration, startHour, startMinute, endHour,
                endMinute);
    }

    public boolean sendNotDisturbSettings(boolean allDay, boolean messageOnly, boolean enable,
            int startHour, int startMinute, int endHour, int endMinute) {
        Logger.i("WatchCommander", "not disturb %b all day %b %02d:%02d-%02d:%02d", enable, allDay,
                startHour, startMinute, endHour, endMinute);
        return commandSender().sendDoNotDisturb(allDay, messageOnly, enable, startHour, startMinute,
                endHour, endMinute);
    }

    /**
     * A call or message reminder on the watch.
     */
    public boolean sendMessage(int type, String title, String content) {
        return commandSender().sendMessage(type, title, content);
    }
}
