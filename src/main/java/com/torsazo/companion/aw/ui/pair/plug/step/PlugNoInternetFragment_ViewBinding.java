/*
 * Binds the five views of the no-internet layout, two of them buttons, to a PlugNoInternetFragment
 * and nulls them again in unbind.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugNoInternetFragment_ViewBinding implements Unbinder{
    public PlugNoInternetFragment target;

    public PlugNoInternetFragment_ViewBinding(PlugNoInternetFragment target, View source) {
        this.target = target;

        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'",
                TextView.class);
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'",
                ImageView.class);
        // The settings button has its own id, while the retry button takes the bt_plug id that
        // other screens use for their main button.
        target.mSettingsBt = Utils.findRequiredViewAsType(source, R.id.bt_plug_to_wifi_settings,
                "field 'mSettingsBt'", Button.class);
        target.mRetryBt = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mRetryBt'", Button.class);
        target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'",
                TextView.class);
    }

    @Override
    public void unbind() {
        PlugNoInternetFragment target = this.target;
        // A repeated unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulls each field so that the fragment holds no views after unbind.
        target.mDescTv = null;
        target.mIconIv = null;
        target.mSettingsBt = null;
        target.mRetryBt = null;
        target.mHintTv = null;
    }
}
