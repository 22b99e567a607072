/*
 * Holds the values a band needs from the user profile: an id hash byte, height, weight, age, sex,
 * unit type, a step target with its state, and the band's MAC address and device id. Every field
 * is public, and its setter stores the value unchanged, with no range or null checks.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;

/**
 * The user profile a band counts with: body values, weekly goal and unit.
 */
public class LsUserInfo {
    /**
     * A Java byte, so the value lies between -128 and 127.
     */
    public byte idHash;
    public float height;
    public float weight;
    public int age;
    public SexType sex;
    public int unitType;
    public int targetSteps;
    public PedometerTargetState targetState;
    public String macAddress;
    public String deviceId;

    public void setIdHash(byte idHash) {
        this.idHash = idHash;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(SexType sex) {
        this.sex = sex;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public void setTargetState(PedometerTargetState targetState) {
        this.targetState = targetState;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
