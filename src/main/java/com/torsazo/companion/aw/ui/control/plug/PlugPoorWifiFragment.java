/*
 * Shows a fixed help page for weak Wi-Fi: a toolbar title, a description, a router-check picture
 * and tips, all taken from resources with nothing read from the device.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BaseDeviceFragment;

public class PlugPoorWifiFragment extends BaseDeviceFragment {

    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;

    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;

    @BindView(R.id.tv_poor_wifi_tips)
    public TextView mWifiTipsTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_poor_wifi;
    }

    @Override
    public String getPageName() {
        return "poor_wifi_signal";
    }

    @Override
    public void initToolbar() {
        setTitleRes(R.string.poor_wifi);
        showMenuIcon(false);
        showTitle(true);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.plug_control_poor_wifi_desc);
        // The picture is set as the view's background, not as its image source.
        mIconIv.setBackgroundResource(R.drawable.pic_check_router);
        mWifiTipsTv.setText(R.string.plug_control_poor_wifi_tips);
    }
}
