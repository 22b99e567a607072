/*
 * Connects the toolbar, title and device list views of DeviceListActivity to its fields, and
 * clears them on unbind.
 */
package com.torsazo.companion.aw.ui.control;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class DeviceListActivity_ViewBinding implements Unbinder {
    public DeviceListActivity target;

    public DeviceListActivity_ViewBinding(DeviceListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_device, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Unbinding twice throws, because the target reference is dropped before the fields are
        // nulled.
        DeviceListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitleTv = null;
        target.mRecyclerView = null;
    }
}
