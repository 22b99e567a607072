/*
 * Reads the recorder's heartbeat from the JSON body parsed by BaseResponse and keeps the charging
 * flag, battery level and temperature, fixed once the object is built.
 */
package app.core;

/**
 * The recorder's heartbeat over Wi-Fi (3): charging, battery and temperature.
 */
public class ClientPing extends BaseResponse {
    private final boolean charging;
    private final int battery;
    private final int temperature;

    public ClientPing(byte[] data) {
        super(data);
        // Charging counts as false when the body is missing.
        charging = json != null && json.optBoolean("charging");
        // A value of -1 marks a battery level the heartbeat did not carry, or a body that could
        // not be read; temperature follows the same rule.
        battery = json == null ? -1 : json.optInt("battery", -1);
        temperature = json == null ? -1 : json.optInt("temperature", -1);
    }

    @Override
    public int getType() {
        return 3;
    }

    public boolean isCharging() {
        return charging;
    }

    public int getBattery() {
        return battery;
    }

    public int getTemperature() {
        return temperature;
    }

    @Override
    public String toString() {
        // Fields are written as stored, so -1 in the log means the value was absent.
        return "ClientPing{charging=" + charging + ", battery=" + battery + ", temperature=" + temperature + '}';
    }
}
