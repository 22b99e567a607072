/*
 * Shows the swipe gesture page: onViewCreated finds the animation and hint views, loads the scroll
 * animation with its images from the assets images folder and starts it looping. onPause stops
 * playback and onResume continues it, both guarded for a view that was never bound.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Gesture guide page of the swipe: its animation, played in a loop, and its hint.
 */
public class GestureScrollFragment extends BaseGestureFragment {

    public LottieAnimationView lottieView;
    public TextView hintText;

    public static GestureScrollFragment newInstance() {
        return new GestureScrollFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gesture_tutorial3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hintText = view.findViewById(R.id.hintText);
        lottieView = view.findViewById(R.id.lottieView);
        // Looping is set before playAnimation, so the animation repeats until onPause cancels it.
        lottieView.loop(true);
        lottieView.setImageAssetsFolder("images");
        lottieView.setAnimation("gesture_def_gen2_scroll.json");
        lottieView.playAnimation();
        hintText.setText(GestureTextIds.scrollHint);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeAnimation continues from the current progress rather than from the start.
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.resumeAnimation();
        }
    }
}
