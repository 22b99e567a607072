/*
 * Gesture help screen for one action: clicking the reject area sets the detail text and loops the
 * right-side long-press clip.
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

public class AncCheckModelFragment extends TrackedActivityFragment {

    @BindView(R.id.rv_reject)
    public RelativeLayout rvReject;

    @BindView(R.id.lottie)
    public LottieAnimationView lottie;

    @BindView(R.id.tv_des)
    public TextView tvDes;

    @BindView(R.id.tv_des_detail)
    public TextView tvDesDetail;

    @OnClick(R.id.rv_reject)
    public void onViewClicked(View view) {
        // This test passes for rv_reject, the only view the binding wires to this method; any
        // other view reaching here would change nothing.
        if (view.getId() == R.id.rv_reject) {
            this.tvDesDetail.setText(R.string.ticpod_anc_model_detail);
            this.lottie.cancelAnimation();
            this.lottie.setImageAssetsFolder("gesture/images");
            this.lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
            // A repeat count of -1 is the infinite value, so the clip loops the same way
            // loop(true) does in the other fragments.
            this.lottie.setRepeatCount(-1);
            this.lottie.playAnimation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anc_model;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }
}
