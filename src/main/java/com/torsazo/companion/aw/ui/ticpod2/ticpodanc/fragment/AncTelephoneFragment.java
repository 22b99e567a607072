/*
 * Gesture help screen for calls: tapping the answer row shows the double-tap text and the right
 * double-tap clip, and tapping the reject row shows the press text and the right long-press clip.
 * Both rows reach the same handler through the binding class.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import app.core.TrackedActivityFragment;

public class AncTelephoneFragment extends TrackedActivityFragment {

    @BindView(R.id.rv_answer)
    public RelativeLayout rvAnswer;

    @BindView(R.id.rv_reject)
    public RelativeLayout rvReject;

    @BindView(R.id.lottie)
    public LottieAnimationView lottie;

    @BindView(R.id.tv_des)
    public TextView tvDes;

    @BindView(R.id.tv_des_detail)
    public TextView tvDesDetail;

    @OnClick({R.id.rv_answer, R.id.rv_reject})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.rv_answer) {
            this.tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
            this.lottie.cancelAnimation();
            this.lottie.setImageAssetsFolder("gesture/images");
            this.lottie.setAnimation("gesture/ticpod_free_plus_right_double_tap.json");
            // -1 is the infinite repeat count, so the clip loops until the next click cancels it.
            this.lottie.setRepeatCount(-1);
            this.lottie.playAnimation();
        } else if (id == R.id.rv_reject) {
            this.tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_press);
            this.lottie.cancelAnimation();
            this.lottie.setImageAssetsFolder("gesture/images");
            this.lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
            this.lottie.setRepeatCount(-1);
            this.lottie.playAnimation();
        }
    }

    @Override
    public int getLayoutId() {
        // Returns the telephone layout to the base fragment through this override, just as the
        // module tag below is supplied.
        return R.layout.fragment_telephone;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }
}
