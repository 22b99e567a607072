/*
 * Generated ButterKnife binder for DeviceCardPopupWindow. The constructor looks up every annotated
 * id in the source view and writes each result into the target's public field. unbind later nulls
 * those same fields. The binder keeps a reference to its target until unbind, and that reference
 * marks whether the bindings are still live.
 */
package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.R;

import butterknife.internal.Utils;

public class DeviceCardPopupWindow_ViewBinding implements Unbinder {
  public DeviceCardPopupWindow target;

  /**
   * The source must already hold every listed id; binding is all-or-nothing per call, and the
   * first lookup that fails throws.
   */
  public DeviceCardPopupWindow_ViewBinding(DeviceCardPopupWindow target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted field name only appears in that error message.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, com.torsazo.log.R.id.title, "field 'mTitle'", TextView.class);
    target.mSummary = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.summary, "field 'mSummary'", TextView.class);
    target.mBuy = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.buy, "field 'mBuy'", TextView.class);
    target.mCloseIcon = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.close, "field 'mCloseIcon'", ImageView.class);
    target.mAction = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.action, "field 'mAction'", TextView.class);
    target.mTv11 = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.tv11, "field 'mTv11'", TextView.class);
    target.mTv12 = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.tv12, "field 'mTv12'", TextView.class);
    target.mTv13 = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.tv13, "field 'mTv13'", TextView.class);
    target.mTv21 = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.tv21, "field 'mTv21'", TextView.class);
    target.mTv22 = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.tv22, "field 'mTv22'", TextView.class);
    target.mTv23 = Utils.findRequiredViewAsType(source, com.torsazo.companion.aw.R.id.tv23, "field 'mTv23'", TextView.class);
    // findRequiredView checks only that the view exists, so any view type is accepted for these
    // two layouts.
    target.mFeature2Layout = Utils.findRequiredView(source, com.torsazo.companion.aw.R.id.layout_feature2, "field 'mFeature2Layout'");
    target.mFeature3Layout = Utils.findRequiredView(source, com.torsazo.companion.aw.R.id.layout_feature3, "field 'mFeature3Layout'");
  }

  @Override
  public void unbind() {
    DeviceCardPopupWindow target = this.target;
    // A second unbind call finds target already null and throws here, so unbind may run at most
    // once per binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that the check above catches any later call.
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mSummary = null;
    target.mBuy = null;
    target.mCloseIcon = null;
    target.mAction = null;
    target.mTv11 = null;
    target.mTv12 = null;
    target.mTv13 = null;
    target.mTv21 = null;
    target.mTv22 = null;
    target.mTv23 = null;
    target.mFeature2Layout = null;
    target.mFeature3Layout = null;
  }
}
