/*
 * Shows the pairing failure step. It renders an HTML-formatted explanation, offers start-over and
 * exit actions that go to the shared plugFlow, and hides the back and right toolbar buttons.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

public class PlugFailureFragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.bt_plug)
    public Button mButton;
    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_step_failure;
    }

    @Override
    public void updateToolbar() {
        setBackVisible(false);
        setRightVisible(false);
        setTitle(R.string.add_plug_title_step_fail);
    }

    @Override
    public String getPageName() {
        // Overrides the base page name with a fixed one for this step.
        return "ticplugpair_fail";
    }

    @Override
    public void initView() {
        // Overrides the layout's alignment for this description; Html.fromHtml turns the markup in
        // the string resource into styled text.
        mDescTv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mDescTv.setText(Html.fromHtml(getString(R.string.add_plug_desc_step_fail)));
        mButton.setText(R.string.start_over);
        mHintTv.setVisibility(View.VISIBLE);
        mHintTv.setText(R.string.exit_setup);
        mButton.setOnClickListener(this::onStartOverClick);
        mHintTv.setOnClickListener(this::onExitClick);
    }

    private void onStartOverClick(View v) {
        plugFlow.startOver();
    }

    private void onExitClick(View v) {
        plugFlow.exit();
    }
}
