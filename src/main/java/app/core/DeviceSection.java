package app.core;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * A room or zone heading on the house card, with its devices under it (item type 0).
 */
public class DeviceSection extends AbstractExpandableItem<DeviceItem> implements MultiItemEntity {
    public String title;

    @Override
    public int getItemType() {
        return 0;
    }
}
