/*
 * Fragment showing a looping long-click gesture animation with a hint text and background; views
 * are bound and the animation started in onViewCreated, and the animation is stopped in onPause.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class GestureHintFragment extends BaseGestureFragment {

    public LottieAnimationView lottieView;
    public View gestureView;
    public TextView hintText;

    public static GestureHintFragment newInstance() {
        GestureHintFragment fragment = new GestureHintFragment();
        return fragment;
    }

    public final void stopAnimation() {
        // The null check covers a pause before the views were bound; cancel runs only while the
        // animation is playing.
        if (null != lottieView && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    public final <T extends View> T findView(View root, int id) {
        // The return type is inferred from the assignment, so an id pointing to a view of another
        // type fails with ClassCastException there.
        return root.findViewById(id);
    }

    public final void initViews(View root) {
        hintText = findView(root, ViewIds.hintText);
        gestureView = findView(root, ViewIds.gestureView);
        lottieView = findView(root, ViewIds.lottieView);
        lottieView.loop(true);
        // Images the animation refers to are loaded from the images folder of the assets.
        lottieView.setImageAssetsFolder("images");
        lottieView.setAnimation("gesture_def_gen2_longclick.json");
        lottieView.playAnimation();
        hintText.setText(StringIds.longClickHint);
        gestureView.setBackgroundResource(DrawableIds.gestureBackground);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragmentGestureHint;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
