package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * What the house card presenter asks of its card.
 */
public interface HouseCardView {
    /**
     * Draws the device's state as it now is.
     */
    void showDeviceState(DeviceItem device, int position);

    /**
     * Flips the device's cell at once, before the command is answered.
     */
    void showPowerToggled(DeviceItem item, int position);
}
