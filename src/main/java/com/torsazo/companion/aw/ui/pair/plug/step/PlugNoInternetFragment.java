/*
 * Shows a no-internet screen with three actions wired in initView. One button opens the Wi-Fi
 * settings, another retries, and the hint text exits setup through the navigator. The toolbar
 * hides its navigation icon and sets a title.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

public class PlugNoInternetFragment extends BasePlugStepFragment{
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;
    @BindView(R.id.bt_plug_to_wifi_settings)
    public Button mSettingsBt;
    @BindView(R.id.bt_plug)
    public Button mRetryBt;
    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_internet;
    }

    @Override
    public void setupToolbar() {
        // No setNavigationIcon or showMenu call is made here, so only visibility and the title
        // change.
        showNavigationIcon(false);
        setToolbarTitle(R.string.no_internet_connection);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_no_internet_desc);
        mIconIv.setBackgroundResource(R.drawable.pic_check_internet);
        mSettingsBt.setOnClickListener((v) -> onSettingsClicked(v));
        mRetryBt.setOnClickListener((v) -> onRetryClicked(v));
        mHintTv.setOnClickListener((v) -> onHintClicked(v));
    }

    private void onSettingsClicked(View v) {
        // openWifiSettings and retry are both inherited from BasePlugStepFragment.
        openWifiSettings();
    }

    private void onRetryClicked(View v) {
        retry();
    }

    private void onHintClicked(View v) {
        navigator.exitSetup();
    }
}
