/*
 * Shows the help step about the blinking light. It fills the shared step layout with its text,
 * picture and a got-it button, moves a BlinkingView into place, and closes when the button is
 * tapped. The bound views come from PlugBlinkFragment_ViewBinding and must be set before initView
 * uses them.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.widget.BlinkingView;

import app.core.ToastUtils;
import app.core.BasePlugStepFragment;

public class PlugBlinkFragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    public TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    public ImageView mIconIv;
    @BindView(R.id.bt_plug)
    public Button mButton;
    @BindView(R.id.tv_plug_hint)
    public TextView mHintTv;
    @BindView(R.id.blink_view)
    public BlinkingView mBlinkingView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_step_2;
    }

    @Override
    public void updateToolbar() {
        setBackVisible(true);
        setNavigationIcon(R.drawable.ic_back_close);
        setTitle(R.string.add_plug_title_help_blink);
    }

    @Override
    public void initView() {
        // INVISIBLE rather than GONE, so the hint keeps its space in the layout.
        mHintTv.setVisibility(View.INVISIBLE);
        mDescTv.setText(R.string.add_plug_desc_help_blink);
        mIconIv.setImageResource(R.drawable.pic_add_plug_help_blink);
        mButton.setText(R.string.got_it);

        // Both offsets pass through ToastUtils.dp before becoming pixel translations: the negative
        // x shifts the view left and the positive y shifts it down.
        float x = ToastUtils.dp(-5.0F);
        mBlinkingView.setTranslationX(x);
        float y = ToastUtils.dp(35.0F);
        mBlinkingView.setTranslationY(y);
        mButton.setOnClickListener(this::onDoneClick);
    }

    private void onDoneClick(View view) {
        finish();
    }
}
