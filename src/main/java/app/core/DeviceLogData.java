/*
 * Mutable holder that groups log entries for one device and broadcast together with an int flag,
 * and renders everything for debugging. The list starts empty, addLog appends without checking for
 * null or duplicates, and toString prints each field and the list's own string form.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogData
{
    public String broadcastId;
    public String deviceId;
    public int flag;
    /**
     * Raw list; addLog only adds DeviceLogObject values, but the field is public, so callers can
     * add other values.
     */
    public List logs;
    
    public DeviceLogData() {
        this.logs = new ArrayList();
    }
    
    public void addLog(final DeviceLogObject deviceLogObject) {
        this.logs.add(deviceLogObject);
    }
    
    public void setBroadcastId(final String broadcastId) {
        this.broadcastId = broadcastId;
    }
    
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setFlag(final int flag) {
        this.flag = flag;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DeviceLogData [deviceId=");
        sb.append(this.deviceId);
        sb.append(", broadcastId=");
        sb.append(this.broadcastId);
        sb.append(", flag=");
        sb.append(this.flag);
        sb.append(", logs=");
        sb.append(this.logs);
        sb.append("]");
        return sb.toString();
    }
}
