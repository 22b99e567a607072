/*
 * Cycling session record that extends BaseData with device ids, summary figures and a list of body
 * states. The constructor marks the sports type as cycling, addState grows the state list on
 * demand, and toString prints every field declared here. The remaining methods are plain
 * accessors.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class CyclingData extends BaseData {
    public String deviceId;
    public String broadcastId;
    /**
     * Raw List that stays null until the first addState call, so getStateList returns null for a
     * record with no states.
     */
    public List stateList;
    public int sportTime;
    public float totalCalories;

    public int maxHeartRate;
    public int avgHeartRate;
    public float maxSpeed;
    public float avgSpeed;
    public int distance;

    public CyclingData() {
        // sportsType is inherited from BaseData; setting it here means every new instance starts
        // out as cycling.
        this.sportsType = PedometerSportsType.CYCLING;
    }

    public void addState(BodyState state) {
        // Lazily creates the list. States are appended in call order, and duplicates are kept.
        if (this.stateList == null) {
            this.stateList = new ArrayList();
        }
        this.stateList.add(state);
    }

    public int getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public int getDistance() {
        return this.distance;
    }

    public List getStateList() {
        return this.stateList;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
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

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("CyclingData [");
        buffer.append("deviceId=").append(this.deviceId);
        buffer.append(", broadcastId=").append(this.broadcastId);
        // Prints the list through each element's toString, or "null" when no state was ever added.
        buffer.append(", stateList=").append(this.stateList);
        buffer.append(", sportTime=").append(this.sportTime);
        buffer.append(", totalCalories=").append(this.totalCalories);
        buffer.append(", maxHeartRate=").append(this.maxHeartRate);
        buffer.append(", avgHeartRate=").append(this.avgHeartRate);
        buffer.append(", maxSpeed=").append(this.maxSpeed);
        buffer.append(", avgSpeed=").append(this.avgSpeed);
        buffer.append(", distance=").append(this.distance);
        buffer.append("]");
        return buffer.toString();
    }
}
