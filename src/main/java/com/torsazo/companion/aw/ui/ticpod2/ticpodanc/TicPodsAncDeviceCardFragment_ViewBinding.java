/*
 * Binds the card fragment's views by id when constructed and clears them in unbind. The
 * constructor looks up each required view in source, assigns it to the matching public field of
 * target, and wires the card's click to onViewClicked. unbind nulls target first, so a second call
 * throws, then nulls each bound field and removes the click listener.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TicPodsAncDeviceCardFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  public TicPodsAncDeviceCardFragment target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  public View rlCardView;

  public TicPodsAncDeviceCardFragment_ViewBinding(final TicPodsAncDeviceCardFragment target,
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
    // The card is found once as a plain View for the click listener, then type-checked as a
    // RelativeLayout for the field; the description string names both uses in the error raised if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.rl_card, "field 'rlCard' and method 'onViewClicked'");
    target.rlCard = Utils.findRequiredViewAsType(view, R.id.rl_card, "field 'rlCard'", RelativeLayout.class);
    rlCardView = view;
    // The tap goes through DebouncingOnClickListener before it reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TicPodsAncDeviceCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBluetoothStatus = null;
    target.letterL = null;
    target.batteryViewTicpodLeft = null;
    target.tvTicpodBatteryL = null;
    target.letterR = null;
    target.batteryViewTicpodRight = null;
    target.tvTicpodBatteryR = null;
    target.rlCard = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the fragment.
    rlCardView.setOnClickListener(null);
    rlCardView = null;
  }
}
