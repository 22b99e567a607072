/*
 * First screen of plug setup. It asks the user to enable location, and its main button opens the
 * system location settings. The hint text moves on through the navigator instead. The toolbar
 * shows no navigation icon or menu, and the screen uses the standard plug layout.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

public class PlugStep0Fragment extends BasePlugStepFragment {
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;
    @BindView(R.id.bt_plug)
    public Button mButton;
    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;

    @Override
    public void setupToolbar() {
        showNavigationIcon(false);
        showMenu(false);
        setToolbarTitle(R.string.add_plug_title_step_0);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_desc_step_0);
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_0);
        mButton.setText(R.string.enable_location);
        mButton.setOnClickListener((v) -> onEnableLocationClicked(v));
        // The hint view is made visible before its text and click handler are set.
        mHintTv.setVisibility(View.VISIBLE);
        mHintTv.setText(R.string.add_plug_hint_step_0);
        mHintTv.setOnClickListener((v) -> onHintClicked(v));
    }

    private void onEnableLocationClicked(View v) {
        openLocationSettings();
    }

    private void onHintClicked(View v) {
        navigator.showStep(10001);
    }

    public final void openLocationSettings() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The settings screen is started from the host activity held by the base class, and no
        // result is awaited.
        activity.startActivity(locationIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }
}
