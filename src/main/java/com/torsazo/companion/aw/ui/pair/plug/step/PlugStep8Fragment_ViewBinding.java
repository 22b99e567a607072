/*
 * Looks up the fragment's three view fields by id in the inflated layout and nulls them in unbind,
 * following ButterKnife's Unbinder contract; a missing id or wrong view type makes the constructor
 * fail at once.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep8Fragment_ViewBinding implements Unbinder {
    public PlugStep8Fragment target;

    public PlugStep8Fragment_ViewBinding(PlugStep8Fragment target, View source) {
        this.target = target;

        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
        target.mSyncIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_sync, "field 'mSyncIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlugStep8Fragment target = this.target;
        // A second unbind throws, because the first one cleared target before nulling the fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDescTv = null;
        target.mIconIv = null;
        target.mSyncIv = null;
    }
}
