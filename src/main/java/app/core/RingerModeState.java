package app.core;

/**
 * The phone's ringer as it was before a call changed it: when changed is set, the end of the call
 * restores ringerMode and the ring volume.
 */
public final class RingerModeState {
    public static volatile boolean changed;
    public static volatile int ringerMode;
    public static volatile int ringVolume;

    private RingerModeState() {
    }
}
