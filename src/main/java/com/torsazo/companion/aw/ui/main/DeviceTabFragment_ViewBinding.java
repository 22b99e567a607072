/*
 * Fills the fragment's seven view fields with views looked up by id under a given root view, and
 * later clears them. The constructor binds the fields once; unbind sets them back to null and may
 * be called only once per binding.
 */
package com.torsazo.companion.aw.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class DeviceTabFragment_ViewBinding implements Unbinder {
    public DeviceTabFragment target;

    /**
     * Each lookup is required, so a missing id or a wrong view type fails here with the quoted
     * field name instead of leaving the field null.
     */
    public DeviceTabFragment_ViewBinding(DeviceTabFragment target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
        target.mAddDeviceIv = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right, "field 'mAddDeviceIv'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_device, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.card_empty_device, "field 'mEmptyView'", CardView.class);
        target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.tv_loading_device, "field 'mLoadingTv'", TextView.class);
        target.mAddDeviceBt = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'mAddDeviceBt'", Button.class);
        target.mGoToStoreBt = Utils.findRequiredViewAsType(source, R.id.btn_go_to_store, "field 'mGoToStoreBt'", Button.class);
    }

    @Override
    public void unbind() {
        DeviceTabFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of running again; afterwards
        // the fragment's view fields are null, so no code that reads them may run after unbind.
        this.target = null;

        target.mTitleTv = null;
        target.mAddDeviceIv = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mLoadingTv = null;
        target.mAddDeviceBt = null;
        target.mGoToStoreBt = null;
    }
}
