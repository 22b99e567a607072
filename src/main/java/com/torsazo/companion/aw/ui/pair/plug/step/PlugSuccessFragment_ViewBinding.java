/*
 * Looks up the fragment's three view fields by id in the inflated layout and nulls them in unbind,
 * following ButterKnife's Unbinder contract; a missing id or wrong view type makes the constructor
 * fail at once.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugSuccessFragment_ViewBinding implements Unbinder {
    public PlugSuccessFragment target;

    public PlugSuccessFragment_ViewBinding(PlugSuccessFragment target, View source) {
        this.target = target;

        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    }

    @Override
    public void unbind() {
        PlugSuccessFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind meets the null check above and throws.
        this.target = null;

        target.mDescTv = null;
        target.mIconIv = null;
        target.mButton = null;
    }
}
