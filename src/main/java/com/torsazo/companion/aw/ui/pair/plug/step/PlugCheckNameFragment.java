/*
 * Shows the device-name check step and sets only the toolbar; the screen content is whatever
 * fragment_check_name defines, since initView changes nothing.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

public class PlugCheckNameFragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;

    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;

    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;

    @Override
    public void updateToolbar() {
        setTitle(R.string.check_the_device_name);
        setBackVisible(true);
        setNavigationIcon(R.drawable.ic_back_close);
        // Hides the right toolbar action that the list steps show.
        setRightVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_name;
    }

    @Override
    public void initView() {

    }
}
