/*
 * Shows a move-closer-to-router screen in the plug setup flow. It offers two ways out: the main
 * button asks the navigator to start over, and the hint text, made visible here, asks it to exit
 * setup. It reuses the standard plug layout and fills in that layout's text and image in initView.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

public class PlugMoveCloserFragment extends BasePlugStepFragment {
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;
    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;
    @BindView(R.id.bt_plug)
    public Button mButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }

    @Override
    public void setupToolbar() {
        setToolbarTitle(R.string.move_closer);
        setNavigationIcon(R.drawable.ic_back_close);
        showMenu(false);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_move_closer_to_router_desc);
        // The picture is set as the background, whereas the step screens use setImageResource on
        // the same icon view.
        mIconIv.setBackgroundResource(R.drawable.pic_move_closer_to_router);
        mButton.setText(R.string.start_over);
        mHintTv.setVisibility(View.VISIBLE);
        mHintTv.setText(R.string.exit_setup);
        mButton.setOnClickListener((v)-> onStartOverClicked(v));
        mHintTv.setOnClickListener((v)-> onExitClicked(v));
    }

    private void onStartOverClicked(View v) {
        navigator.startOver();
    }

    private void onExitClicked(View v) {
        navigator.exitSetup();
    }
}
