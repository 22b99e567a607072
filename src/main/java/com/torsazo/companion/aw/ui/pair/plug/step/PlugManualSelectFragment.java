/*
 * Shows the manual connection step. It explains the step, opens Wi-Fi settings from the button,
 * and jumps to step 10003 from the hint. Each time the screen resumes, it checks the current Wi-Fi
 * connection and moves the shared plugFlow on to step 10005 once a network that passes the check
 * is connected.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.net.wifi.WifiInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.WifiUtils;
import app.core.BasePlugStepFragment;

public class PlugManualSelectFragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    public TextView mTextViewDesc;

    @BindView(R.id.iv_plug_icon)
    public ImageView mImageViewIcon;

    @BindView(R.id.bt_plug)
    public Button mButton;

    @BindView(R.id.tv_plug_hint)
    public TextView mTextViewHint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }

    @Override
    public void updateToolbar() {
        setBackVisible(true);
        setRightVisible(false);
        // Uses a plain back arrow here, unlike the close icon that most other steps use.
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setTitle(R.string.add_plug_title_step_manual);
    }

    @Override
    public void initView() {
        mTextViewDesc.setText(R.string.add_plug_desc_step_manual);
        mImageViewIcon.setImageResource(R.drawable.pic_add_plug_step_manual);
        mButton.setText(R.string.go_to_wifi_settings);
        mTextViewHint.setVisibility(View.VISIBLE);
        mTextViewHint.setText(R.string.add_plug_hint_step_manual);
        mButton.setOnClickListener(this::onWifiSettingsClick);
        mTextViewHint.setOnClickListener(this::onHintClick);
    }

    private void onWifiSettingsClick(View view) {
        openWifiSettings();
    }

    private void onHintClick(View view) {
        plugFlow.goToStep(10003);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wifiManager != null) {
            // Runs on every resume, including the return from Wi-Fi settings, so connecting there
            // advances the flow without another tap.
            WifiInfo info = wifiManager.getConnectionInfo();
            if (wifiManager.isWifiEnabled() && info != null) {
                int networkId = info.getNetworkId();
                String ssid = info.getSSID();
                // A networkId of -1 means WifiInfo has no current network, so the step advances
                // only when connected with an SSID that WifiUtils.isValidSsid accepts.
                if (ssid != null && networkId != -1 && WifiUtils.isValidSsid(ssid)) {
                    plugFlow.goToStep(10005);
                }
            }
        }
    }
}
