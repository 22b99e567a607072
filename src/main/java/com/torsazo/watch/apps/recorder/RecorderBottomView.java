/*
 * A bottom action bar for recordings with rename, delete and share buttons. Clicks are reported to
 * a SelectedCallback as action ids 0, 1 and 2. The owner calls updateSelectionState with the count
 * of selected items to enable or disable each button and its label. The inner layout is inflated
 * in onFinishInflate, so the buttons exist only after inflation from XML.
 */
package com.torsazo.watch.apps.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torsazo.companion.R;

import app.core.Logger;

public class RecorderBottomView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "RecorderBottomView";
    /**
     * Must be set before any button is clicked, or onClick throws.
     */
    public SelectedCallback selectedCallback;

    public RecorderBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindActionButtons(View view) {
        // Rename
        view.findViewById(R.id.record_rename).setOnClickListener(this);
        // Delete
        view.findViewById(R.id.record_delete).setOnClickListener(this);
        // Share
        view.findViewById(R.id.record_share).setOnClickListener(this);
    }

    /**
     * 更新按钮的状态
     * @param selectSum 选中的数量
     */
    public void updateSelectionState(int selectSum) {
        Logger.debug(TAG, "selectSum is: " + selectSum);
        // Zero selected disables all three actions. Exactly one enables all three. More than one
        // enables all but rename. A negative count matches no branch and leaves the buttons as
        // they are.
        if (selectSum == 0) {
            setDeleteEnabled(false);
            setRenameEnabled(false);
            setShareEnabled(false);
        } else if (selectSum == 1) {
            setDeleteEnabled(true);
            setRenameEnabled(true);
            setShareEnabled(true);
        } else if (selectSum > 1) {
            setRenameEnabled(false);
            setDeleteEnabled(true);
            setShareEnabled(true);
        }
    }

    public final void setShareEnabled(boolean enabled) {
        // Looks up from the root view rather than this view, so an id repeated elsewhere in the
        // window could match first.
        getRootView().findViewById(R.id.record_share).setEnabled(enabled);
        getRootView().findViewById(R.id.record_share_text).setEnabled(enabled);
    }

    public final void setRenameEnabled(boolean enabled) {
        getRootView().findViewById(R.id.record_rename).setEnabled(enabled);
        getRootView().findViewById(R.id.record_rename_text).setEnabled(enabled);
    }

    public final void setDeleteEnabled(boolean enabled) {
        getRootView().findViewById(R.id.record_delete).setEnabled(enabled);
        getRootView().findViewById(R.id.record_delete_text).setEnabled(enabled);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout is attached to this FrameLayout, and the inflated child is used to wire the
        // clicks.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.recorder_bottom_view, this, true);
        bindActionButtons(v);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Throws on any click while no callback is set, including before setSelectedCallback is
        // called.
        if (selectedCallback == null) {
            throw new IllegalStateException("the mCallback can not be null");
        }
        if (R.id.record_delete == viewId) {
            // Delete maps to 1, rename to 0 and share to 2, as in the SelectedCallback
            // description.
            selectedCallback.onActionSelected(1);
        } else if (R.id.record_rename == viewId) {
            selectedCallback.onActionSelected(0);
        } else if (R.id.record_share == viewId) {
            selectedCallback.onActionSelected(2);
        }
    }

    /**
     * 重命名，分享，删除 三个按钮的点击事件接口
     * actionID: 0 重命名，1 删除，2 分享
     */
    public interface SelectedCallback {
        void onActionSelected(int actionID);
    }

    public void setSelectedCallback(SelectedCallback selectedCallback) {
        this.selectedCallback = selectedCallback;
    }
}
