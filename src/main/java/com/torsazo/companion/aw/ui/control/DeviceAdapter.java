/*
 * Binds each DeviceItem to a single-layout list row showing its name, its room and an icon chosen
 * from its display type.
 */
package com.torsazo.companion.aw.ui.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import app.core.DeviceTypeUtils;

public class DeviceAdapter extends BaseQuickAdapter<DeviceItem, BaseViewHolder> {

    public DeviceAdapter(List<DeviceItem> data) {
        super(R.layout.item_list_device, data);
    }

    @Override
    public void convert(BaseViewHolder holder, DeviceItem item) {
        holder.setText(R.id.tv_device_display_name, item.name);
        holder.setText(R.id.tv_device_room, item.room);

        // The icon follows displayType, while DeviceListActivity chooses its click action from
        // type.
        int deviceIconResource = DeviceTypeUtils.getIconRes(item.displayType);
        holder.setImageResource(R.id.iv_device_icon, deviceIconResource);
    }
}
