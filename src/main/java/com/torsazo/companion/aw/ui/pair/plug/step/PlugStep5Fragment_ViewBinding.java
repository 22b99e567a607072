/*
 * Binds PlugStep5Fragment's four views: the description, the rename field, its TextInputLayout and
 * the Next button. Each is found by id in source and checked for type, and a failure names the
 * field. unbind nulls the same four fields so the fragment no longer holds them.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep5Fragment_ViewBinding implements Unbinder {
  public PlugStep5Fragment target;

  public PlugStep5Fragment_ViewBinding(PlugStep5Fragment target, View source) {
    this.target = target;

    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mRenameEt = Utils.findRequiredViewAsType(source, R.id.et_rename_device, "field 'mRenameEt'", TextInputEditText.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_rename_device, "field 'mInputLayout'", TextInputLayout.class);
    target.mNextBt = Utils.findRequiredViewAsType(source, R.id.bt_rename_next, "field 'mNextBt'", Button.class);
  }

  @Override
  public void unbind() {
    PlugStep5Fragment target = this.target;
    // Throws on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mRenameEt = null;
    target.mInputLayout = null;
    target.mNextBt = null;
  }
}
