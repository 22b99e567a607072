/*
 * Shows a single gesture demo: the layout has a clickable area and a Lottie view, and each click
 * on that area switches the Lottie view to a looping long-press animation loaded from the app's
 * assets. AssistantFragment_ViewBinding fills and clears the view fields, so they are null outside
 * the bound lifetime.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import app.core.BaseFragment;

public class AssistantFragment extends BaseFragment {

    @BindView(R.id.rv)
    public RelativeLayout rv;
    @BindView(R.id.lottie)
    public LottieAnimationView lottie;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_assistant;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @OnClick(R.id.rv)
    public void onViewClicked() {
        // Stops whatever is playing before the composition is replaced.
        lottie.cancelAnimation();
        lottie.setImageAssetsFolder("gesture/images");
        lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
        lottie.loop(true);
        lottie.playAnimation();
    }
}
