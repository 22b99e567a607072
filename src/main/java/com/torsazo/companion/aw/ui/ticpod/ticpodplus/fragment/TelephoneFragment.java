/*
 * Demonstrates the call gestures: clicking the answer or reject area writes the matching
 * instruction into tvDesDetail and replaces the Lottie animation with a looping double-tap or
 * long-press demo. TelephoneFragment_ViewBinding connects both areas to onViewClicked, which tells
 * them apart by view id.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import app.core.BaseFragment;

public class TelephoneFragment extends BaseFragment {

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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_telephone;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @OnClick({R.id.rv_answer, R.id.rv_reject})
    public void onViewClicked(View view) {
        // For example, a click on rv_reject shows ticpod_plus_telephone_fragment_press and loops
        // the right long-press animation.
        switch (view.getId()){
            case R.id.rv_answer:
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
                lottie.cancelAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_double_tap.json");
                // A repeat count of -1 is Lottie's infinite value, so the demo loops until another
                // click cancels it.
                lottie.setRepeatCount(-1);
                lottie.playAnimation();
                break;
            case R.id.rv_reject:
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_press);
                lottie.cancelAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
                lottie.setRepeatCount(-1);
                lottie.playAnimation();
                break;
        }

    }
}
