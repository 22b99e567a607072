/*
 * Holds one badminton session's summary: device and broadcast ids, body-state entries, duration,
 * calories, heart-rate figures and several deprecated swing and distance fields. All fields are
 * public and each setter only assigns one of them, so writing a field directly and calling its
 * setter have the same effect. The constructor stamps the inherited sportsType, addState grows the
 * state list, and toString prints every field.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class BadmintonData extends BaseData {
	/**
	 * 设备ID
	 */
	public String deviceId;
	/**
	 * 广播ID
	 */
	public String broadcastId;

	/**
	 * 体位状态数据
	 */
	public List stateList = new ArrayList();

	/**
	 * 用时时间
	 */
	public int sportTime;

	/**
	 * 挥拍次数
	 */
	@Deprecated
	public int totalSteps;
	/**
	 * 运动热量
	 */
	public float calories;

	/**
	 * 最大心率
	 */
	public int maxHeartRate;
	/**
	 * 平均心率
	 */
	public int avgHeartRate;

	/**
	 * 最大挥拍频率
	 */
	@Deprecated
	public float maxSpeed;

	/**
	 * 平均挥拍频率
	 */
	@Deprecated
	public float avgSpeed;
	
	
	/**
	 * 运动距离
	 */
	@Deprecated
	public int distance;
	
	/**
	 * 最大击球能力
	 */
	@Deprecated
	public int maxPitch;
	@Deprecated
	public int avgPitch;

	public BadmintonData() {
		// Set in the only constructor, so every instance carries the badminton type before any
		// other field is filled.
		this.sportsType = PedometerSportsType.BADMINTON;
	}

	public void addState(BodyState state){
		// stateList is public and can be replaced with null from outside, so it is re-created here
		// to keep addState from throwing; entries added here are BodyState, but the raw list
		// itself accepts any object.
		if(stateList == null){
			stateList = new ArrayList();
		}
		this.stateList.add(state);
	}

	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}
	public void setAvgPitch(int avgPitch) {
		this.avgPitch = avgPitch;
	}
	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}
	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}
	public void setCalories(float calories) {
		this.calories = calories;
	}
	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

	@Override
	public String toString() {
		// Deprecated fields are still printed, and stateList appears through List.toString, which
		// prints each entry's own toString.
		return "BadmintonData [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", stateList=" + stateList + ", sportTime="
				+ sportTime + ", totalSteps=" + totalSteps + ", calories="
				+ calories + ", maxHeartRate=" + maxHeartRate
				+ ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance
				+ ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch  + "]";
	}
}
