/*
 * A gesture help screen with one tappable area that replays a single looping Lottie clip when
 * clicked; its views and the click routing come from the matching binding class.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import app.core.TrackedActivityFragment;

public class AncAssistantFragment extends TrackedActivityFragment {

    @BindView(R.id.rv)
    public RelativeLayout rv;

    @BindView(R.id.lottie)
    public LottieAnimationView lottie;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * Cancels any running clip before swapping assets so the new one starts from its beginning;
     * the images folder is set first so the clip's images are looked up there, and loop(true)
     * repeats it until the next cancel. Unlike the other fragments here, no description text
     * changes.
     */
    @OnClick(R.id.rv)
    public void onViewClicked() {
        this.lottie.cancelAnimation();
        this.lottie.setImageAssetsFolder("gesture/images");
        this.lottie.setAnimation("gesture/ticpod_free_plus_left_three_tap.json");
        this.lottie.loop(true);
        this.lottie.playAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anc_assistant;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }
}
