/*
 * Plug-in screen of the setup flow. It shows the step text and image in the standard layout with a
 * black back icon. Its Next button has the navigator show the following step, and it overrides
 * getPageName with a fixed name.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

public class PlugStep1Fragment extends BasePlugStepFragment {
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;
    @BindView(R.id.bt_plug)
    public Button mButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }

    @Override
    public void setupToolbar() {
        showNavigationIcon(true);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        showMenu(false);
        setToolbarTitle(R.string.add_plug_title_step_1);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_desc_step_1);
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_1);
        mButton.setText(R.string.next);
        mButton.setOnClickListener((v) -> onNextClicked(v));
    }

    private void onNextClicked(View v) {
        navigator.showStep(10002);
    }

    /**
     * Returns a fixed page name, and the base class decides how that name is used.
     */
    @Override
    public String getPageName(){
        return "ticplugpair_plug_in";
    }
}
