/*
 * Binds the views of a PlugManualSelectFragment layout into its fields and clears them again. The
 * constructor looks up each required view in the given root and assigns it, and unbind nulls those
 * fields.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugManualSelectFragment_ViewBinding implements Unbinder{
    public PlugManualSelectFragment target;

    public PlugManualSelectFragment_ViewBinding(PlugManualSelectFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the requested
        // class, and the quoted field name appears in that error.
        target.mTextViewDesc = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc,
                "field 'mTextViewDesc'", TextView.class);
        target.mImageViewIcon = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon,
                "field 'mImageViewIcon'", ImageView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
        target.mTextViewHint = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint,
                "field 'mTextViewHint'", TextView.class);
    }

    @Override
    public void unbind() {
        PlugManualSelectFragment target = this.target;
        // A second unbind finds target already null and throws instead of returning quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Target is cleared before the fields so that any later call hits the guard above.
        this.target = null;

        target.mTextViewDesc = null;
        target.mImageViewIcon = null;
        target.mButton = null;
        target.mTextViewHint = null;
    }
}
