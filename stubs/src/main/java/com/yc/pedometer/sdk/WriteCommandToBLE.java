package com.yc.pedometer.sdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the yc pedometer SDK's command writer (vendor SDK, not on Maven Central): turns each
 * setting into a frame (opcode, then one byte per value) and writes it over the BLE service.
 * Each call answers whether the frame was written.
 */
public class WriteCommandToBLE {
    public static final byte HEART_RATE_24H = 0x01;
    public static final byte STEP_LEN_AND_WEIGHT = 0x02;
    public static final byte SEDENTARY = 0x03;
    public static final byte NOT_DISTURB = 0x04;
    public static final byte LANGUAGE = 0x05;
    public static final byte SYNC_DATA = 0x06;
    public static final byte MESSAGE = 0x07;
    public static final byte ALARM = 0x08;

    private static final WriteCommandToBLE INSTANCE = new WriteCommandToBLE();

    public static WriteCommandToBLE getInstance(Context context) {
        return INSTANCE;
    }

    private static boolean send(byte opcode, int... values) {
        byte[] frame = new byte[values.length + 1];
        frame[0] = opcode;
        for (int i = 0; i < values.length; i++) {
            frame[i + 1] = (byte) values[i];
        }
        return BluetoothLeService.getInstance().write(frame);
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }

    public boolean set24HourRateOpen(boolean open) {
        return send(HEART_RATE_24H, bit(open));
    }

    /**
     * Step length (cm), weight (kg), screen-off time (s) and the display switches, in this order.
     * The 10000 step value is sent in hundreds.
     */
    public boolean sendStepLenAndWeight(int stepLength, int weight, int offScreenTime, int steps,
            boolean raiseHandBrightScreen, boolean flag06, int value150, boolean flag08, int value20,
            boolean flag11, boolean flag15, int value50, int value150b, boolean flag12) {
        return send(STEP_LEN_AND_WEIGHT, stepLength, weight, offScreenTime, steps / 100,
                bit(raiseHandBrightScreen), bit(flag06), value150, bit(flag08), value20, bit(flag11),
                bit(flag15), value50, value150b, bit(flag12));
    }

    public boolean sendSedentaryRemind(boolean enable, int duration, int startHour, int startMinute,
            int endHour, int endMinute) {
        return send(SEDENTARY, bit(enable), duration, startHour, startMinute, endHour, endMinute);
    }

    public boolean sendDoNotDisturb(boolean allDay, boolean messageOnly, boolean enable, int startHour,
            int startMinute, int endHour, int endMinute) {
        return send(NOT_DISTURB, bit(allDay), bit(messageOnly), bit(enable), startHour, startMinute,
                endHour, endMinute);
    }

    public boolean sendLanguage(int language) {
        return send(LANGUAGE, language);
    }

    /** An alarm: its repeat days (bit 0 is Monday), hour and minute. */
    public boolean sendAlarm(int weekDays, int hour, int minute) {
        return send(ALARM, weekDays, hour, minute);
    }

    public boolean syncAllData() {
        return send(SYNC_DATA);
    }

    /** A message reminder: its type, then title and text in UTF-8, each ended by a 0 byte. */
    public boolean sendMessage(int type, String title, String content) {
        byte[] t = (title == null ? "" : title).getBytes(StandardCharsets.UTF_8);
        byte[] c = (content == null ? "" : content).getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[t.length + c.length + 4];
        frame[0] = MESSAGE;
        frame[1] = (byte) type;
        System.arraycopy(t, 0, frame, 2, t.length);
        System.arraycopy(c, 0, frame, 3 + t.length, c.length);
        return BluetoothLeService.getInstance().write(frame);
    }
}
