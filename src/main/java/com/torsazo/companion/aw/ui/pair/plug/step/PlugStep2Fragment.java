/*
 * LED-check screen of plug setup. Next chooses between two steps: below Android M, or when fine
 * location is already granted, the navigator shows one step, and otherwise it shows a different
 * one. The hint text uses jumpToStep rather than showStep. The toolbar is set up again whenever
 * the fragment is shown after being hidden.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;
import android.Manifest;
import app.core.PermissionUtils;

public class PlugStep2Fragment extends BasePlugStepFragment{
    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;
    @BindView(R.id.bt_plug)
    public Button mButton;
    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_step_2;
    }

    @Override
    public void setupToolbar() {
        showNavigationIcon(true);
        showMenu(false);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setToolbarTitle(R.string.add_plug_title_step_2);
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_desc_step_2);
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_2);
        mButton.setText(R.string.next);
        mHintTv.setText(R.string.add_plug_hint_step_2);
        mButton.setOnClickListener((v) -> onNextClicked(v));
        mHintTv.setOnClickListener((v) -> onHintClicked(v));
    }

    private void onNextClicked(View v) {
        checkLedAndProceed();
    }

    private void onHintClicked(View v) {
        navigator.jumpToStep(10021);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, so that its title and icons are
        // applied once more for this step.
        if (!hidden) {
            setupToolbar();
        }
    }

    public final void checkLedAndProceed() {
        // Runtime permissions start at API 23, so below it the check is skipped. For example, API
        // 22 always takes the first branch, while API 30 without the permission takes the second.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            navigator.showStep(10003);
        } else {
            navigator.showStep(10011);
        }
    }

    @Override
    public String getPageName(){
        return "ticplugpair_check_led";
    }
}
