/*
 * Holds a pedometer device's alarm settings: four alarm slots, each a switch, day, hour and
 * minute. It also holds an enable flag, time, repeat days and vibration settings, each set through
 * a setter. toBytes packs only the leading command byte, alarmTimes and the four slots into an
 * 18-byte array; the other settings appear only in toString.
 */
package app.core;

import com.calrovia.ble.bean.constant.VibrationMode;

import java.util.List;

public class PedometerAlarmClock {
	public String macAddress;
	public String deviceId;
	public String memberId;
	/**
	 * Written as byte 1 of toBytes.
	 */
	public int alarmTimes;

	// alarm1 config
	public int switch1;
	public int day1;
	public int hour1;
	public int minute1;

	// alarm2 config
	public int switch2;
	public int day2;
	public int hour2;
	public int minute2;

	// alarm3 config
	public int switch3;
	public int day3;
	public int hour3;
	public int minute3;

	// alarm4 config
	public int switch4;
	public int day4;
	public int hour4;
	public int minute4;
	
	/**
	 * None of the fields from here down are written by toBytes.
	 */
	public boolean enableSwitch;
	public String time;
	/**
	 * Raw List, so its element type is not fixed here.
	 */
	public List repeatDays;
	public VibrationMode vibrationMode;
	public int vibrationIntensity1;
	public int vibrationIntensity2;
	public int vibrationDuration;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEnableSwitch(boolean enableSwitch) {
		this.enableSwitch = enableSwitch;
	}

	public void setRepeatDays(List repeatDays) {
		this.repeatDays = repeatDays;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVibrationDuration(int vibrationDuration) {
		this.vibrationDuration = vibrationDuration;
	}

	public void setVibrationIntensity1(int vibrationIntensity1) {
		this.vibrationIntensity1 = vibrationIntensity1;
	}

	public void setVibrationIntensity2(int vibrationIntensity2) {
		this.vibrationIntensity2 = vibrationIntensity2;
	}

	public void setVibrationMode(VibrationMode vibrationMode) {
		this.vibrationMode = vibrationMode;
	}

	public byte[] toBytes() {
		byte[] bytes;

		// Byte 0 is 0x42 and byte 1 is alarmTimes. Slots 1 to 4 follow as switch, day, hour and
		// minute at bytes 2-5, 6-9, 10-13 and 14-17. Each cast keeps only the low 8 bits, so an
		// hour of 300 would be sent as 44.
		bytes = new byte[] { 0X42, (byte) this.alarmTimes, (byte) this.switch1,
				(byte) this.day1, (byte) this.hour1, (byte) this.minute1,
				(byte) this.switch2, (byte) this.day2, (byte) this.hour2,
				(byte) this.minute2, (byte) this.switch3, (byte) this.day3,
				(byte) this.hour3, (byte) this.minute3, (byte) this.switch4,
				(byte) this.day4, (byte) this.hour4, (byte) this.minute4

		};

		return bytes;
	}

	@Override
	public String toString() {
		// repeatDays is labelled repeatDay in this text.
		return "PedometerAlarmClock [macAddress=" + macAddress + ", deviceId="
				+ deviceId + ", memberId=" + memberId + ", alarmTimes="
				+ alarmTimes + ", switch1=" + switch1 + ", day1=" + day1
				+ ", hour1=" + hour1 + ", minute1=" + minute1 + ", switch2="
				+ switch2 + ", day2=" + day2 + ", hour2=" + hour2
				+ ", minute2=" + minute2 + ", switch3=" + switch3 + ", day3="
				+ day3 + ", hour3=" + hour3 + ", minute3=" + minute3
				+ ", switch4=" + switch4 + ", day4=" + day4 + ", hour4="
				+ hour4 + ", minute4=" + minute4 + ", enableSwitch="
				+ enableSwitch + ", time=" + time + ", repeatDay="
				+ repeatDays + ", vibrationMode=" + vibrationMode
				+ ", vibrationIntensity1=" + vibrationIntensity1
				+ ", vibrationIntensity2=" + vibrationIntensity2
				+ ", vibrationDuration=" + vibrationDuration + "]";
	}

}
