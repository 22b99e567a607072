/*
 * Fills the eight view fields of a PlugManualWifiFragment from its inflated layout and clears them
 * again in unbind. The fragment's initView and its listeners use these fields, so the fields must
 * be bound first, and they are non-null only until unbind runs.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugManualWifiFragment_ViewBinding implements Unbinder{
    public PlugManualWifiFragment target;

    public PlugManualWifiFragment_ViewBinding(PlugManualWifiFragment target, View source) {
        this.target = target;

        // Each required lookup throws an exception that names the field if the id is absent from
        // source or the view has a different class. A mismatched layout therefore fails at bind
        // time instead of leaving a null field.
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc,
                "field 'mDescTv'", TextView.class);
        target.mSsidEt = Utils.findRequiredViewAsType(source, R.id.et_manual_ssid,
                "field 'mSsidEt'", EditText.class);
        target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_manual_hint,
                "field 'mHintTv'", TextView.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_manual_password,
                "field 'mPasswordEt'", EditText.class);
        target.mPasswordSwitch = Utils.findRequiredViewAsType(source, R.id.pwd_switch,
                "field 'mPasswordSwitch'", ImageView.class);
        target.mPasswordRl = Utils.findRequiredViewAsType(source, R.id.rl_manual_wifi_pwd,
                "field 'mPasswordRl'", RelativeLayout.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_manual,
                "field 'mRadioGroup'", RadioGroup.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_manual_wifi,
                "field 'mButton'", Button.class);
    }

    @Override
    public void unbind() {
        PlugManualWifiFragment target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Target is cleared before the fields so that the guard above catches any later call.
        this.target = null;

        // Nulling each field drops the fragment's references to views of the old layout.
        target.mDescTv = null;
        target.mSsidEt = null;
        target.mHintTv = null;
        target.mPasswordEt = null;
        target.mPasswordSwitch = null;
        target.mPasswordRl = null;
        target.mRadioGroup = null;
        target.mButton = null;
    }
}
