/*
 * First guide step: plays a Lottie animation from the assets while visible and forwards its button
 * tap to the host activity. The host must implement ActionClickedListener; onAttach checks this.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import mms.BaseFragment;

public class Step1Fragment extends BaseFragment {
  private ActionClickedListener listener;

  @BindView(R.id.animation)
  LottieAnimationView mAnimationView;

  @BindView(R.id.action)
  TextView mAction;

  @Override
  public void onAttach(Activity ac) {
    super.onAttach(ac);
    try {
      listener = (ActionClickedListener) ac;
    } catch (ClassCastException e) {
      throw new ClassCastException(ac.toString() + " must implement onActionClickedListener");
    }
  }

  @Override
  protected String getPageTag() {
    return "ticpod";
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The image folder and the animation file are paths inside the app's assets.
    mAnimationView.setImageAssetsFolder("ticpod/images");
    mAnimationView.setAnimation("ticpod/data.json");
    mAction.setOnClickListener(view1 -> listener.onActionClicked(view1));
  }

  /**
   * The animation plays on resume, pauses on pause and is cancelled on stop, so it runs only while
   * the fragment is in the foreground.
   */
  @Override
  public void onResume() {
    super.onResume();
    mAnimationView.playAnimation();
  }

  @Override
  public void onPause() {
    super.onPause();
    mAnimationView.pauseAnimation();
  }

  @Override
  public void onStop() {
    super.onStop();
    mAnimationView.cancelAnimation();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_step1;
  }

  /**
   * Implemented by the host activity; it receives the tapped action view.
   */
  public interface ActionClickedListener {
    void onActionClicked(View view);
  }
}
