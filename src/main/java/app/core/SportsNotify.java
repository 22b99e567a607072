package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.Arrays;

/**
 * A plain holder: the setters neither validate nor copy their arguments.
 */
public class SportsNotify {

    /**
     * deviceId and data have no getters here and are read through the public fields.
     */
    public String deviceId;
    public int requestType;
    public int sportStatus;
    public PedometerSportsType sportsType;
    public byte[] data;

    /**
     * @return the requestType.
     */
    public int getRequestType() {
        return requestType;
    }

    /**
     * @return the sportStatus.
     */
    public int getSportStatus() {
        return sportStatus;
    }

    /**
     * @return the sportsType.
     */
    public PedometerSportsType getSportsType() {
        return sportsType;
    }

    /**
     * @param deviceId the deviceId to set.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     *
     * @param requestType the requestType to set.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     *
     * @param sportStatus the sportStatus to set.
     */
    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    /**
     *
     * @param sportsType the sportsType to set.
     */
    public void setSportsType(PedometerSportsType sportsType) {
        this.sportsType = sportsType;
    }

    @Override
    public String toString() {
        // data is printed element by element, and shows as "null" when unset.
        return "SportsNotify [deviceId=" + deviceId + ", requestType=" + requestType + ", sportStatus=" + sportStatus + ", sportsType=" + sportsType + ", data=" + Arrays.toString(data) + "]";
    }

}
