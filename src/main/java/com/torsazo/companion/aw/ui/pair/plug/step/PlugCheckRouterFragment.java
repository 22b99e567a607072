/*
 * Shows the check-router step on the standard step layout, with a description and a picture. Its
 * rescan button asks the shared plugFlow to rescan, and its more-help link reports event 10026 to
 * plugFlow. The toolbar is reapplied whenever the fragment becomes visible again.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

public class PlugCheckRouterFragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;

    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;

    @BindView(R.id.bt_plug)
    public Button mRescanBt;

    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }

    @Override
    public void updateToolbar() {
        setTitle(R.string.check_router);
        setNavigationIcon(R.drawable.ic_back_close);
        setRightVisible(false);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_check_router_desc);
        // Unlike the other steps, the picture is set as the view's background, not as its image
        // source.
        mIconIv.setBackgroundResource(R.drawable.pic_check_router);
        mRescanBt.setText(R.string.rescan);
        mRescanBt.setOnClickListener(this::onRescanClick);
        mHintTv.setVisibility(View.VISIBLE);
        mHintTv.setText(R.string.more_help);
        mHintTv.setOnClickListener(this::onMoreHelpClick);
    }

    private void onRescanClick(View v) {
        plugFlow.rescan();
    }

    private void onMoreHelpClick(View v) {
        plugFlow.track(10026, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateToolbar();
        }
    }
}
