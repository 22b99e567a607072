/*
 * Binds three views of the standard plug layout to a PlugStep1Fragment. No hint view is bound,
 * because this fragment has no field for it.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep1Fragment_ViewBinding implements Unbinder{
    public PlugStep1Fragment target;

    public PlugStep1Fragment_ViewBinding(PlugStep1Fragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if its view is missing or has another class.
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'",
                TextView.class);
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'",
                ImageView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    }

    @Override
    public void unbind() {
        PlugStep1Fragment target = this.target;
        // Unbind may run only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mDescTv = null;
        target.mIconIv = null;
        target.mButton = null;
    }
}
