package com.chad.library.adapter.base;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served by Maven Central:
 * an adapter whose rows can be dragged to a new place by a handle view.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected ItemTouchHelper mItemTouchHelper;
    protected int mToggleViewId;
    protected boolean itemDragEnabled;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    /**
     * Touching the view toggleViewId of a row starts dragging that row.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        // This stub ignores dragOnLongPress, so a touch down on the handle always starts the drag;
        // the library, given true, starts it on a long press of the handle instead.
        itemDragEnabled = true;
        mItemTouchHelper = itemTouchHelper;
        mToggleViewId = toggleViewId;
    }

    public boolean isItemDraggable() {
        return itemDragEnabled;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = holder.getItemViewType();
        if (mItemTouchHelper != null && itemDragEnabled && type != HEADER_VIEW && type != FOOTER_VIEW
                && type != EMPTY_VIEW) {
            View toggleView = holder.getView(mToggleViewId);
            if (toggleView != null) {
                toggleView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mItemTouchHelper.startDrag(holder);
                    }
                    return false;
                });
            }
        }
    }

    /**
     * Moves the dragged item in the data list as it passes another row.
     */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition() - getHeaderLayoutCount();
        int to = target.getAdapterPosition() - getHeaderLayoutCount();
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        // Unlike the library, this stub tells no item-drag listener of the move.
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }
}
