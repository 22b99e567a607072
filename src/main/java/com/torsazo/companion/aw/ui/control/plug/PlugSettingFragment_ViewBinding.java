/*
 * Connects each view field of PlugSettingFragment to its view in the inflated layout by id, and
 * releases them again. The layout must contain all thirteen ids, since each lookup is a required
 * one that fails when the view is absent or of another type. unbind runs once: it drops the target
 * first, so a second call throws, then nulls each field so the fragment no longer holds its views.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugSettingFragment_ViewBinding implements Unbinder {
  public PlugSettingFragment target;

  public PlugSettingFragment_ViewBinding(PlugSettingFragment target, View source) {
    this.target = target;

    // The string passed with each id names the field and appears in the failure message.
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_display_icon, "field 'mIconIv'", ImageView.class);
    target.mIconLl = Utils.findRequiredViewAsType(source, R.id.ll_change_icon, "field 'mIconLl'", LinearLayout.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_device_display_name, "field 'mNameTv'", TextView.class);
    target.mNameLl = Utils.findRequiredViewAsType(source, R.id.ll_device_name, "field 'mNameLl'", LinearLayout.class);
    target.mRoomTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_room, "field 'mRoomTv'", TextView.class);
    target.mRoomLl = Utils.findRequiredViewAsType(source, R.id.ll_plug_room, "field 'mRoomLl'", LinearLayout.class);
    target.mZoneTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_zone, "field 'mZoneTv'", TextView.class);
    target.mZoneLl = Utils.findRequiredViewAsType(source, R.id.ll_plug_zone, "field 'mZoneLl'", LinearLayout.class);
    target.mTimeZoneTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_time_zone, "field 'mTimeZoneTv'", TextView.class);
    target.mTimeZoneLl = Utils.findRequiredViewAsType(source, R.id.ll_plug_time_zone, "field 'mTimeZoneLl'", LinearLayout.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_device_time, "field 'mTimeTv'", TextView.class);
    target.mInfoLl = Utils.findRequiredViewAsType(source, R.id.ll_plug_info, "field 'mInfoLl'", LinearLayout.class);
    target.mRemoveTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_remove_device, "field 'mRemoveTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets the null check above guard against a double unbind.
    this.target = null;

    target.mIconIv = null;
    target.mIconLl = null;
    target.mNameTv = null;
    target.mNameLl = null;
    target.mRoomTv = null;
    target.mRoomLl = null;
    target.mZoneTv = null;
    target.mZoneLl = null;
    target.mTimeZoneTv = null;
    target.mTimeZoneLl = null;
    target.mTimeTv = null;
    target.mInfoLl = null;
    target.mRemoveTv = null;
  }
}
