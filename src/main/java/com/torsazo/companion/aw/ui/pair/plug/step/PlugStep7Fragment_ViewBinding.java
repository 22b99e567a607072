/*
 * Connects the fragment's view fields to views found by id in the inflated layout and clears them
 * again, following ButterKnife's Unbinder contract. The constructor assigns all ten fields with
 * findRequiredViewAsType, which fails at once if an id is absent from the layout or the view has
 * another type. unbind nulls the same ten fields.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep7Fragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses its null state to detect a second call.
     */
    public PlugStep7Fragment target;

    /**
     * source is the fragment's root view, so that layout must contain all ten ids or construction
     * fails before any fragment method runs.
     */
    public PlugStep7Fragment_ViewBinding(PlugStep7Fragment target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_plug_step_7, "field 'mProgressBar'", ProgressBar.class);
        target.mRootRl = Utils.findRequiredViewAsType(source, R.id.rl_plug_step_7, "field 'mRootRl'", RelativeLayout.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_join_wifi_hint, "field 'mHintTv'", TextView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug_join_wifi, "field 'mButton'", Button.class);
        target.mWifiSsidTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_wifi_ssid, "field 'mWifiSsidTv'", TextView.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_plug_join_wifi_pwd, "field 'mPasswordEt'", EditText.class);
        target.mWifiItemRl = Utils.findRequiredViewAsType(source, R.id.rl_plug_join_wifi_item, "field 'mWifiItemRl'", RelativeLayout.class);
        target.mPasswordSwitch = Utils.findRequiredViewAsType(source, R.id.pwd_switch, "field 'mPasswordSwitch'", ImageView.class);
        target.mPasswordRl = Utils.findRequiredViewAsType(source, R.id.rl_plug_join_wifi_pwd, "field 'mPasswordRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PlugStep7Fragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a second unbind hits the check above and throws instead of
        // running twice.
        this.target = null;

        target.mProgressBar = null;
        target.mRootRl = null;
        target.mDescTv = null;
        target.mHintTv = null;
        target.mButton = null;
        target.mWifiSsidTv = null;
        target.mPasswordEt = null;
        target.mWifiItemRl = null;
        target.mPasswordSwitch = null;
        target.mPasswordRl = null;
    }
}
