/*
 * Binds each routine step to an item_routine_action row. Rows with actionId 5 show a delay text
 * built from cfg.delay, and every other row shows the device name and its on or off state. The
 * editMode flag, changed through setEditMode and followed by a full redraw, shows the delete and
 * move icons on every row; the draggable base adapter holds the list the rows are bound from.
 */
package app.core;

import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.ScenariosItem;

import java.util.List;

/**
 * The steps of a routine in order: a device switched on or off (actionId 8) or a delay
 * (actionId 5). In edit mode each row shows its delete button and its drag handle.
 */
public class RoutineAdapter extends BaseItemDraggableAdapter<ScenariosItem.ActionItem, BaseViewHolder> {
    public boolean editMode;

    public RoutineAdapter(List<ScenariosItem.ActionItem> data) {
        super(R.layout.item_routine_action, data);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ScenariosItem.ActionItem item) {
        if (item.actionId == 5) {
            holder.setText(R.id.tv_action_name, App.getContext().getString(R.string.add_delay));
            holder.setText(R.id.tv_action_desc, App.getContext().getString(R.string.routine_delay_format,
                    item.cfg.delay / 60, item.cfg.delay % 60));
        } else {
            holder.setText(R.id.tv_action_name, item.cfg.name);
            // A step with no action object counts as off; only powerState 1 reads as on.
            boolean on = item.cfg.action != null && item.cfg.action.powerState == 1;
            holder.setText(R.id.tv_action_desc, on ? R.string.on : R.string.off);
        }
        holder.getView(R.id.iv_delete_item_action).setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.getView(R.id.iv_menu_move).setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Taps on the delete icon go to the item-child click listener, not the row click.
        holder.addOnClickListener(R.id.iv_delete_item_action);
    }
}
