/*
 * Binds each room name to an item_room row. Two fields, the current name and the edit flag, decide
 * for each row whether the check mark or the delete button shows, and each setter redraws every
 * row so a change appears at once.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The user's rooms (or zones); the device's current one is marked, and in edit mode each row shows
 * its delete button.
 */
public class RoomZoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public String currentName;
    public boolean editable;

    public RoomZoneAdapter(List<String> data, String currentName) {
        super(R.layout.item_room, data);
        this.currentName = currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String name) {
        holder.setText(R.id.tv_name, name);
        // The mark stays hidden in edit mode, even on the current row. TextUtils.equals treats two
        // nulls as equal, so a null name matches a null currentName.
        holder.setVisible(R.id.iv_selected_item_room, !editable && TextUtils.equals(name, currentName));
        // GONE rather than invisible means the button takes no room in the row outside edit mode.
        holder.getView(R.id.iv_delete_item_room).setVisibility(editable ? View.VISIBLE : View.GONE);
        // Registers the delete icon so taps on it reach the adapter's item-child click listener
        // instead of counting as a row click.
        holder.addOnClickListener(R.id.iv_delete_item_room);
    }
}
