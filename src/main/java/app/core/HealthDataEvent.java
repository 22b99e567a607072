package app.core;

/**
 * A health-data notification of the earbuds, posted on the EventBus.
 */
public class HealthDataEvent {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
