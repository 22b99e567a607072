/*
 * Connects TicpodPlusDeviceActivity to its layout: the constructor looks up each required view in
 * source, casts it, assigns the activity's field, and attaches debounced click listeners to the
 * four clickable views, all forwarding to onViewClicked. References to those four views are kept
 * so unbind can detach their listeners after clearing the activity's fields. unbind may run only
 * once; a second call throws.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class TicpodPlusDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it to detect a repeated unbind.
   */
  public TicpodPlusDeviceActivity target;

  /**
   * These four clickable views are kept only so unbind can remove their listeners.
   */
  public View musicView;

  public View telephoneView;

  public View assistantView;

  public View titleView;

  public TicpodPlusDeviceActivity_ViewBinding(final TicpodPlusDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, quoting the field description, when the id is missing or the
    // view has another type, so layout and field types must agree.
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", Switch.class);
    // Views that are both fields and click targets are found once and then cast, so the same
    // instance is stored and receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_telephone, "field 'tvTelephone' and method 'onViewClicked'");
    target.tvTelephone = Utils.castView(view, R.id.tv_telephone, "field 'tvTelephone'", TextView.class);
    telephoneView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on a tab reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music, "field 'tvMusic' and method 'onViewClicked'");
    target.tvMusic = Utils.castView(view, R.id.tv_music, "field 'tvMusic'", TextView.class);
    musicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_assistant, "field 'tvAssistant' and method 'onViewClicked'");
    target.tvAssistant = Utils.castView(view, R.id.tv_assistant, "field 'tvAssistant'", TextView.class);
    assistantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", Toolbar.class);
    target.tvBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_status, "field 'tvBluetoothStatus'", TextView.class);
    target.batteryViewTicpodLeft = Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodLeft, "field 'batteryViewTicpodLeft'", BatteryIconView.class);
    target.tvTicpodBatteryL = Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_l, "field 'tvTicpodBatteryL'", TextView.class);
    target.batteryViewTicpodRight = Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodRight, "field 'batteryViewTicpodRight'", BatteryIconView.class);
    target.tvTicpodBatteryR = Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_r, "field 'tvTicpodBatteryR'", TextView.class);
    // The title row is bound the same way; its click reaches the rl_title case that opens the
    // close screen.
    view = Utils.findRequiredView(source, R.id.rl_title, "field 'rlTitle' and method 'onViewClicked'");
    target.rlTitle = Utils.castView(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TicpodPlusDeviceActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code must not touch them once
    // unbind has run.
    target.switchView = null;
    target.tvTelephone = null;
    target.tvMusic = null;
    target.tvAssistant = null;
    target.viewPager = null;
    target.tbBack = null;
    target.tvBluetoothStatus = null;
    target.batteryViewTicpodLeft = null;
    target.tvTicpodBatteryL = null;
    target.batteryViewTicpodRight = null;
    target.tvTicpodBatteryR = null;
    target.rlTitle = null;

    // Each listener is removed before the reference is dropped, so the views no longer hold
    // callbacks into the activity.
    telephoneView.setOnClickListener(null);
    telephoneView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    assistantView.setOnClickListener(null);
    assistantView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
