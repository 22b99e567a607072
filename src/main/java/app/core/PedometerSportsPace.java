/*
 * Mutable holder for one batch of pace values from a pedometer device, with identifiers, timing
 * (utc plus a delta), upload progress counts, a data type and the sports mode. Paces are appended
 * one at a time with addPace, and toString prints every field for logging.
 */
package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.ArrayList;
import java.util.List;

public class PedometerSportsPace {
    public String broadcastId;
    public int currentUploadingCount;
    public int dataType;
    public int deltaUtc;
    public String deviceId;
    /**
     * getPaces hands out this same list, so changes made by callers show up here and in toString.
     */
    public List<Integer> paces = new ArrayList();
    public int remainCount;
    /**
     * Stays RUNNING unless setSportsMode is called.
     */
    public PedometerSportsType sportsMode = PedometerSportsType.RUNNING;
    public long utc;

    public void addPace(int pace) {
        this.paces.add(Integer.valueOf(pace));
    }

    public List<Integer> getPaces() {
        return this.paces;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setCurrentUploadingCount(int currentUploadingCount) {
        this.currentUploadingCount = currentUploadingCount;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSportsMode(PedometerSportsType sportsMode) {
        this.sportsMode = sportsMode;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "PedometerSportsPace [deviceId=" + this.deviceId + ", broadcastId=" + this.broadcastId + ", utc=" + this.utc + ", deltaUtc=" + this.deltaUtc + ", remainCount=" + this.remainCount + ", currentUploadingCount=" + this.currentUploadingCount + ", paces=" + this.paces + ", dataType=" + this.dataType + ", sportsMode=" + this.sportsMode + "]";
    }
}
