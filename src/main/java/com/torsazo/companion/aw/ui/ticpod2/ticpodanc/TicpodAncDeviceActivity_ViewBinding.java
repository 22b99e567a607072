/*
 * Wires the device activity's views into its public fields and routes clicks on the title area to
 * the activity's onViewClicked, then undoes that wiring in unbind. The constructor looks up each
 * view by resource id inside the given root view, casts it to the field's type and assigns it
 * straight into the activity. A missing or mistyped view makes the lookup throw, so the layout and
 * the fields must stay in step. The title view is also kept in rlTitleView so unbind can detach
 * its listener, and unbind may run only once per binding.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticpod2.SlidingIndicator;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class TicpodAncDeviceActivity_ViewBinding implements Unbinder {

    public TicpodAncDeviceActivity target;

    /**
     * Kept apart from the activity's rlTitle field so unbind can still reach the view after it has
     * nulled that field.
     */
    public View rlTitleView;

    public TicpodAncDeviceActivity_ViewBinding(final TicpodAncDeviceActivity ticpodAncDeviceActivity, View view) {
        this.target = ticpodAncDeviceActivity;
        ticpodAncDeviceActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        ticpodAncDeviceActivity.tbBack = Utils.findRequiredViewAsType(view, R.id.tb_back, "field 'tbBack'", Toolbar.class);
        ticpodAncDeviceActivity.tvBluetoothStatus = Utils.findRequiredViewAsType(view, R.id.tv_bluetooth_status, "field 'tvBluetoothStatus'", TextView.class);
        ticpodAncDeviceActivity.batteryViewTicpodLeft = Utils.findRequiredViewAsType(view, R.id.batteryViewTicpodLeft, "field 'batteryViewTicpodLeft'", BatteryIconView.class);
        ticpodAncDeviceActivity.tvTicpodBatteryL = Utils.findRequiredViewAsType(view, R.id.tv_ticpod_battery_l, "field 'tvTicpodBatteryL'", TextView.class);
        ticpodAncDeviceActivity.batteryViewTicpodRight = Utils.findRequiredViewAsType(view, R.id.batteryViewTicpodRight, "field 'batteryViewTicpodRight'", BatteryIconView.class);
        ticpodAncDeviceActivity.tvTicpodBatteryR = Utils.findRequiredViewAsType(view, R.id.tv_ticpod_battery_r, "field 'tvTicpodBatteryR'", TextView.class);
        // Looked up once as a plain View and reused for both the field cast and the click
        // listener; the description names both uses, so a lookup failure reports each.
        View titleView = Utils.findRequiredView(view, R.id.rl_title, "field 'rlTitle' and method 'onViewClicked'");
        ticpodAncDeviceActivity.rlTitle = Utils.castView(titleView, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        this.rlTitleView = titleView;
        // The debouncing listener ignores clicks that arrive before the main thread has re-enabled
        // it after the previous one, so a burst of taps reaches onViewClicked once.
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                ticpodAncDeviceActivity.onViewClicked(view2);
            }
        });
        ticpodAncDeviceActivity.rvProfilese = Utils.findRequiredViewAsType(view, R.id.rvProfiles, "field 'rvProfilese'", RecyclerView.class);
        ticpodAncDeviceActivity.slidingIndicator = Utils.findRequiredViewAsType(view, R.id.SlidingIndicator, "field 'slidingIndicator'", SlidingIndicator.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local and nulls the field first, so a second call finds null and
        // throws instead of clearing twice.
        TicpodAncDeviceActivity ticpodAncDeviceActivity = this.target;
        if (ticpodAncDeviceActivity != null) {
            this.target = null;
            ticpodAncDeviceActivity.viewPager = null;
            ticpodAncDeviceActivity.tbBack = null;
            ticpodAncDeviceActivity.tvBluetoothStatus = null;
            ticpodAncDeviceActivity.batteryViewTicpodLeft = null;
            ticpodAncDeviceActivity.tvTicpodBatteryL = null;
            ticpodAncDeviceActivity.batteryViewTicpodRight = null;
            ticpodAncDeviceActivity.tvTicpodBatteryR = null;
            ticpodAncDeviceActivity.rlTitle = null;
            ticpodAncDeviceActivity.rvProfilese = null;
            ticpodAncDeviceActivity.slidingIndicator = null;
            // Removing the listener drops the anonymous class's captured reference to the
            // activity, so the title view no longer holds it.
            this.rlTitleView.setOnClickListener(null);
            this.rlTitleView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
