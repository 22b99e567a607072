/*
 * Holds the summary of one body-building session from a device: its ids, a list of BodyState
 * entries, duration, calories and heart-rate figures, plus several fields marked deprecated.
 * Callers fill it through plain setters and addState, while the constructor fixes the sports type
 * that the BaseData supertype carries.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身数据
 */
public class BodyBuildingData extends BaseData {
	//设备ID
	public String deviceId;
	//设备广播ID
	public String broadcastId;
	//健身状态列表
	public List<BodyState> stateList = new ArrayList<BodyState>();
	//时长
	public int sportTime;
	//步数(已弃用)
	@Deprecated
	public int totalSteps;
	
	//热量
	public float totalCalories;
	//最大心率
	public int maxHeartRate;
	//平均心率
	public int avgHeartRate;
	//已弃用
	@Deprecated
	public float maxSpeed;
	//已弃用
	@Deprecated
	public float avgSpeed;
	//距离(已弃用)
	@Deprecated
	public int distance;
	//最大俯仰(已弃用)
	@Deprecated
	public int maxPitch;
	//平均俯仰（已弃用）
	@Deprecated
	public int avgPitch;

	public BodyBuildingData(){
		// sportsType is inherited from BaseData; setting it here means no caller has to set it.
		this.sportsType = PedometerSportsType.BODY_BUILDING;
	}
	

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void addState(BodyState state){
		// stateList is public and may have been set to null from outside, so it is recreated
		// before adding. States are appended in call order, and duplicates and nulls are kept.
		if(stateList==null){
			stateList = new ArrayList<BodyState>();
		}
		stateList.add(state);
	}

	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}

	/**
	 * Setters for deprecated fields still store their values, and toString still prints them.
	 */
	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

	public void setTotalCalories(float totalCalories) {
		this.totalCalories = totalCalories;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}


	public void setAvgPitch(int avgPitch) {
		this.avgPitch = avgPitch;
	}

	@Override
	public String toString() {
		// Prints every field, including the deprecated ones; stateList prints through the list's
		// own toString, so each BodyState's toString appears inside the brackets.
		return "BodyBuildingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", totalCalories=" + totalCalories + ", maxHeartRate="
				+ maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}


}
