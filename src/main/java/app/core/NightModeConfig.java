package app.core;

/**
 * The band's night mode: on/off and its nightly window.
 */
public class NightModeConfig {
    public boolean isOpen;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    /**
     * Off, from 22:00 to 07:00.
     */
    public static NightModeConfig createDefault() {
        NightModeConfig config = new NightModeConfig();
        config.startHour = 22;
        config.endHour = 7;
        return config;
    }

    /**
     * The window as {start hour, start minute, end hour, end minute}.
     */
    public int[] getSchedule() {
        return new int[]{startHour, startMinute, endHour, endMinute};
    }
}
