/*
 * Gesture help screen for music control with three tappable rows; each click replaces the detail
 * text and swaps in a looping clip for the matching earbud gesture. The binding class sends all
 * three rows to one handler, which picks the case by view id.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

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

import app.core.TrackedActivityFragment;

public class AncMusicFragment extends TrackedActivityFragment {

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
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @OnClick({R.id.rv_pause, R.id.rv_previous, R.id.rv_next})
    public void onViewClicked(View view) {
        // rv_next shows the right three-tap clip, rv_pause the right double-tap clip with the
        // telephone double-click text, and rv_previous the left three-tap clip; any other id
        // returns without touching the views. For example, rv_previous fails the first test,
        // passes id != rv_pause, then passes the rv_previous check and plays the left clip.
        int id = view.getId();
        if (id == R.id.rv_next) {
            this.tvDesDetail.setText(R.string.ticpod_plus_click_text_right);
            // Cancelling first stops the previous clip so the new one replaces it from its start;
            // each branch repeats the same four steps with its own file.
            this.lottie.cancelAnimation();
            this.lottie.setImageAssetsFolder("gesture/images");
            this.lottie.setAnimation("gesture/ticpod_free_plus_right_three_tap.json");
            this.lottie.loop(true);
            this.lottie.playAnimation();
        } else if (id != R.id.rv_pause) {
            if (id != R.id.rv_previous) {
                return;
            }
            this.tvDesDetail.setText(R.string.ticpod_plus_click_text_left);
            this.lottie.cancelAnimation();
            this.lottie.setImageAssetsFolder("gesture/images");
            this.lottie.setAnimation("gesture/ticpod_free_plus_left_three_tap.json");
            this.lottie.loop(true);
            this.lottie.playAnimation();
        } else {
            this.tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
            this.lottie.cancelAnimation();
            this.lottie.setImageAssetsFolder("gesture/images");
            this.lottie.setAnimation("gesture/ticpod_free_plus_right_double_tap.json");
            this.lottie.loop(true);
            this.lottie.playAnimation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anc_music;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }
}
