/*
 * Renders two kinds of rows from one data list for the firmware update screen: type section
 * headers and device rows. Each device row shows either an offered upgrade or the installed
 * version.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.util.SparseArray;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import app.core.DeviceUtils;
import app.core.DeviceTypeSection;
import app.core.DeviceTypeUtils;

public class UpgradeListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * This is the same map the activity builds and uses for clicks, so any row shown in red is one
     * its click handler will act on.
     */
    public final SparseArray<FirmwareResponse.NewVersion> newVersionsById;

    public UpgradeListAdapter(List<MultiItemEntity> data, SparseArray<FirmwareResponse.NewVersion> newVersionsById) {
        super(data);
        this.newVersionsById = newVersionsById;

        // 0: device type section, 1: device row
        addItemType(0, R.layout.item_upgrade_section);
        addItemType(1, R.layout.item_upgrade_child);
    }

    @Override
    public void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The row kind comes from the view type, so section entries must be DeviceTypeSection and
        // device entries must be DeviceItem for the casts below to hold.
        switch (holder.getItemViewType()) {
            case 0: {
                DeviceTypeSection section = (DeviceTypeSection) item;
                holder.setText(R.id.tv_section_name, DeviceTypeUtils.getTypeName(section.type));
                break;
            }

            case 1: {
                DeviceItem deviceItem = (DeviceItem) item;
                holder.setText(R.id.tv_device_name, deviceItem.name);

                FirmwareResponse.NewVersion version = newVersionsById.get(deviceItem.id);
                // A device counts as having an update only when its status is 0 and the map holds
                // a version for its id. If a new version exists but the status is anything else,
                // the row shows the installed version instead.
                boolean hasNewVersion = deviceItem.state.status == 0 && version != null;
                if (hasNewVersion) {
                    String text = String.format(App.getContext().getString(R.string.upgrade_to), DeviceUtils.formatVersion(version.version));
                    holder.setText(R.id.tv_upgrade_version, text);
                    // Both branches set the text and the colour because row views are recycled.
                    // Setting only one would leave a red colour from an earlier row on a grey one.
                    holder.setTextColor(R.id.tv_upgrade_version,
                            App.getContext().getResources().getColor(R.color.color_text_red));
                } else {
                    holder.setText(R.id.tv_upgrade_version, DeviceUtils.formatVersion(deviceItem.version));
                    holder.setTextColor(R.id.tv_upgrade_version,
                            App.getContext().getResources().getColor(R.color.color_text_grey));
                }
                break;
            }
        }
    }
}
