package app.core;

/**
 * The assistant server's record of a device found by its serial number or QR ticket.
 */
public class DeviceInfoResponse {
    public int errcode;
    public String errmsg;
    public String deviceId;
    public String sn;
    public String mac;
}
