/*
 * Connects the three views UpgradeListActivity uses to its fields, and clears them again on
 * unbind.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class UpgradeListActivity_ViewBinding implements Unbinder {
    public UpgradeListActivity target;

    /**
     * Each lookup throws if the view is missing or has the wrong type, naming the field in the
     * message. A layout without these ids therefore cannot bind.
     */
    public UpgradeListActivity_ViewBinding(UpgradeListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mUpdateAllTv = Utils.findRequiredViewAsType(source, R.id.tv_update_all, "field 'mUpdateAllTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_upgrade_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UpgradeListActivity target = this.target;
        // A second unbind throws instead of passing silently. The target is cleared first, so any
        // later call hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mUpdateAllTv = null;
        target.mRecyclerView = null;
    }
}
