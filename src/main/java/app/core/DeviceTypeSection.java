package app.core;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * A device type heading in the firmware upgrade list, with the devices of that type under it (item
 * type 0).
 */
public class DeviceTypeSection extends AbstractExpandableItem<DeviceItem> implements MultiItemEntity {
    public final String type;

    public DeviceTypeSection(String type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
