package app.core;

import com.calrovia.ble.bean.constant.PedometerEncourageType;

/**
 * The band's cheer when a goal is reached: its kind, on/off and the goal value.
 */
public class StepEncourageSetting {
    public final PedometerEncourageType type;
    public final boolean enable;
    public final int value;

    public StepEncourageSetting(PedometerEncourageType type, boolean enable, int value) {
        this.type = type;
        this.enable = enable;
        this.value = value;
    }
}
