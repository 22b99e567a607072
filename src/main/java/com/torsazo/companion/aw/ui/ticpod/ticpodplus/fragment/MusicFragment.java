/*
 * Demonstrates the three music-control gestures: clicking any of three areas puts that area's
 * explanation into tvDesDetail and swaps the Lottie view to a matching looping animation.
 * MusicFragment_ViewBinding routes all three clicks to the single onViewClicked method, which
 * tells them apart by view id. The bound fields exist only between binding and unbind.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import app.core.BaseFragment;

public class MusicFragment extends BaseFragment {

    @BindView(R.id.rv_pause)
    public RelativeLayout rvPause;
    @BindView(R.id.rv_previous)
    public RelativeLayout rvPrevious;
    @BindView(R.id.rv_next)
    public RelativeLayout rvNext;
    @BindView(R.id.lottie)
    public LottieAnimationView lottie;
    @BindView(R.id.tv_des)
    public TextView tvDes;
    @BindView(R.id.tv_des_detail)
    public TextView tvDesDetail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Override
    public String getModule() {
        return "ticpods";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick({R.id.rv_pause, R.id.rv_previous, R.id.rv_next})
    public void onViewClicked(View view) {
        // Dispatches on the id of the clicked view, and only these three ids are wired to this
        // method, so there is no default branch. For example, a click on rv_previous shows
        // ticpod_plus_click_text_left and loops the left three-tap animation.
        switch (view.getId()) {
            case R.id.rv_pause:
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
                // Each branch cancels the current animation first, so switching between buttons
                // does not leave the previous gesture running while the new asset loads.
                lottie.cancelAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_double_tap.json");
                lottie.loop(true);
                lottie.playAnimation();
                break;
            case R.id.rv_previous:
                tvDesDetail.setText(R.string.ticpod_plus_click_text_left);
                lottie.cancelAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_left_three_tap.json");
                lottie.loop(true);
                lottie.playAnimation();
                break;
            case R.id.rv_next:
                tvDesDetail.setText(R.string.ticpod_plus_click_text_right);
                lottie.cancelAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_three_tap.json");
                lottie.loop(true);
                lottie.playAnimation();
                break;
        }
    }
}
