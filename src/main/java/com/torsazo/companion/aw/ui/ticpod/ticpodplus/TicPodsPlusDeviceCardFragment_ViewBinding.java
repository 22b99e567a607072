/*
 * Binds the card fragment's status text, left and right letter labels, battery icons and
 * percentages, and the card container to the given root view, and routes card taps to
 * onViewClicked. Each lookup is required and cast to the declared widget type, failing with the
 * quoted field name when the layout lacks it. unbind reverses every assignment and detaches the
 * listener, and may be called only once.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TicPodsPlusDeviceCardFragment_ViewBinding implements Unbinder {
  public TicPodsPlusDeviceCardFragment target;

  /**
   * The card view is held separately so unbind can remove its click listener after the target's
   * rlCard field is set to null.
   */
  public View cardView;

  public TicPodsPlusDeviceCardFragment_ViewBinding(final TicPodsPlusDeviceCardFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_status, "field 'tvBluetoothStatus'", TextView.class);
    target.letterL = Utils.findRequiredViewAsType(source, R.id.letter_l, "field 'letterL'", TextView.class);
    target.batteryViewTicpodLeft = Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodLeft, "field 'batteryViewTicpodLeft'", BatteryIconView.class);
    target.tvTicpodBatteryL = Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_l, "field 'tvTicpodBatteryL'", TextView.class);
    target.letterR = Utils.findRequiredViewAsType(source, R.id.letter_R, "field 'letterR'", TextView.class);
    target.batteryViewTicpodRight = Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodRight, "field 'batteryViewTicpodRight'", BatteryIconView.class);
    target.tvTicpodBatteryR = Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_r, "field 'tvTicpodBatteryR'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_card, "field 'rlCard' and method 'onViewClicked'");
    target.rlCard = Utils.castView(view, R.id.rl_card, "field 'rlCard'", RelativeLayout.class);
    cardView = view;
    // Debounced so a fast double tap on the card starts the device screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TicPodsPlusDeviceCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw above rather than null the fields a
    // second time.
    this.target = null;

    target.tvBluetoothStatus = null;
    target.letterL = null;
    target.batteryViewTicpodLeft = null;
    target.tvTicpodBatteryL = null;
    target.letterR = null;
    target.batteryViewTicpodRight = null;
    target.tvTicpodBatteryR = null;
    target.rlCard = null;

    // The listener is removed from the kept view because the target's reference to it was already
    // cleared above.
    cardView.setOnClickListener(null);
    cardView = null;
  }
}
