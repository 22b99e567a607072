/*
 * Binds the four views of the step-2 layout to a PlugStep2Fragment and nulls them in unbind. It
 * uses the same ids as the standard-layout screens, but they come from fragment_plug_step_2.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep2Fragment_ViewBinding implements Unbinder{
    public PlugStep2Fragment target;

    public PlugStep2Fragment_ViewBinding(PlugStep2Fragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if its view is missing or of another class.
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'",
                TextView.class);
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'",
                ImageView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
        target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'",
                TextView.class);
    }

    @Override
    public void unbind() {
        PlugStep2Fragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mDescTv = null;
        target.mIconIv = null;
        target.mButton = null;
        target.mHintTv = null;
    }
}
