package app.core;

/**
 * What the band home shows about its band: health mode, bind mode, syncing, or offline.
 */
public class HealthState {
    public static final int HEALTH_MODE = 0;
    public static final int OFFLINE = 1;
    public static final int BIND_MODE = 2;
    public static final int SYNCING = 3;

    public final int state;

    public HealthState(int state) {
        this.state = state;
    }
}
