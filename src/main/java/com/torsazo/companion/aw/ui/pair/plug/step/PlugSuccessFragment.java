/*
 * Final pairing page: sets its description, image and a Done button, and the button ends pairing
 * through navigator.finishPairing.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;

/**
 * Show add plug success.
 */
public class PlugSuccessFragment extends BasePlugStepFragment {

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
        // Both the back arrow and the menu are hidden, so the toolbar offers no way back into the
        // earlier pairing steps.
        setNavigationVisible(false);
        setMenuVisible(false);
        setToolbarTitle(R.string.congratulations);
    }

    @Override
    public void initView() {
        // Setup desc.
        mDescTv.setText(R.string.add_plug_desc_step_success);
        // Setup image.
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_success);
        // Setup button.
        mButton.setText(R.string.done);
        // The button's text and click handler come from code rather than the layout, so the same
        // layout can show other text elsewhere.
        mButton.setOnClickListener(this::onDoneClick);
    }

    private void onDoneClick(View view) {
        navigator.finishPairing();
    }

    @Override
    public String getPageName() {
        // Page name returned for this fragment, distinct from the names of the two step pages.
        return "ticplugpair_success";
    }
}
