/*
 * Attaches the four standard plug layout views to a PlugStep0Fragment and releases them in unbind,
 * which may run only once.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep0Fragment_ViewBinding implements Unbinder{
    public PlugStep0Fragment target;

    public PlugStep0Fragment_ViewBinding(PlugStep0Fragment target, View source) {
        this.target = target;

        // A missing view or a wrong class makes the lookup throw, and the message names the field.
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
        PlugStep0Fragment target = this.target;
        // Guards against a second unbind, since the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clearing the fields releases the fragment's references to the old views.
        target.mDescTv = null;
        target.mIconIv = null;
        target.mButton = null;
        target.mHintTv = null;
    }
}
