package app.core;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * A workout record the band sends, tagged with its sport.
 */
public abstract class BaseData {
    public PedometerSportsType sportsType;

    public PedometerSportsType getSportsType() {
        return sportsType;
    }
}
