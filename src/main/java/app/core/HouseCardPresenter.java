package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The house card's commands: switching a plug from its cell.
 */
public interface HouseCardPresenter {
    void subscribe();

    void unsubscribe();

    void togglePower(int position, DeviceItem item);
}
