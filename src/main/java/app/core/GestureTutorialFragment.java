/*
 * Fragment showing a looping Lottie gesture tutorial with three selectable items: double click,
 * scroll and long click. bindViews runs from onViewCreated. It finds the views, starts the
 * double-click clip and wires each item's click so that the current clip stops and the item's own
 * clip loads from the start. That clip's hint text is set when playback starts.
 * onGestureItemSelected highlights the tapped item and resets the other two, while onPause cancels
 * playback and onResume resumes it.
 */
package app.core;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class GestureTutorialFragment extends BaseGestureFragment {

    /**
     * These views are set in bindViews and stay null until onViewCreated has run, which is why
     * stopAnimation and onResume check lottieView for null.
     */
    public TextView hintText;
    public View doubleClickView;
    public View scrollView;
    public View longClickView;
    public LottieAnimationView lottieView;

    public static GestureTutorialFragment newInstance() {
        return new GestureTutorialFragment();
    }

    @Override
    public int getLayoutId() {
        // Layout id handed to the base class; bindViews expects it to contain every id it looks
        // up.
        return GestureLayouts.gestureTutorial;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public final void bindViews(View view) {
        hintText = findView(view, GestureViewIds.gestureHint);
        doubleClickView = findView(view, GestureViewIds.doubleClickItem);
        scrollView = findView(view, GestureViewIds.scrollItem);
        longClickView = findView(view, GestureViewIds.longClickItem);
        lottieView = findView(view, GestureViewIds.gestureAnimation);
        // Image assets that the clips reference are read from the "images" assets folder.
        lottieView.setImageAssetsFolder("images");
        // Looping applies to every clip loaded later, so a clip keeps repeating until it is
        // canceled, and the listeners below mostly leave through onAnimationCancel.
        lottieView.loop(true);
        lottieView.setAnimation("gesture_def_gen2_doubleclick.json");

        // The first clip's listener only removes itself; its hint is set directly below rather
        // than when playback starts.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lottieView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieView.playAnimation();
        // Sets the hint for the clip started above, because that clip's listener does not set any
        // text.
        hintText.setText(GestureTextIds.doubleClickHint);

        // Each item click follows the same order: highlight, cancel the running clip, load the new
        // clip, rewind to 0, attach a one-shot listener, then play.
        doubleClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGestureItemSelected(v);
                stopAnimation();
                lottieView.setAnimation("gesture_def_gen2_doubleclick.json");
                // Resets progress so the new clip starts from its first frame rather than from a
                // carried-over position.
                lottieView.setProgress(0.0f);
                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The hint changes when playback starts rather than on click, so the text
                        // and the clip change together.
                        hintText.setText(GestureTextIds.doubleClickHint);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing itself on end or cancel keeps listeners from piling up across
                        // repeated clicks.
                        lottieView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        lottieView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lottieView.playAnimation();
            }
        });
        // Same sequence as the double-click item, using the scroll clip and the scroll hint.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGestureItemSelected(v);
                stopAnimation();
                lottieView.setAnimation("gesture_def_gen2_scroll.json");
                lottieView.setProgress(0.0f);
                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hintText.setText(GestureTextIds.scrollHint);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lottieView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        lottieView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lottieView.playAnimation();
            }
        });

        // Same sequence again, using the long-click clip and the long-click hint.
        longClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGestureItemSelected(v);
                stopAnimation();
                lottieView.setAnimation("gesture_def_gen2_longclick.json");
                lottieView.setProgress(0.0f);
                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hintText.setText(GestureTextIds.longClickHint);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lottieView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        lottieView.removeAnimatorListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lottieView.playAnimation();
            }
        });
        // The initial highlight is applied directly, without the SDK check or the posting that
        // clicks use.
        selectDoubleClickView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the clip when the fragment pauses; onResume restarts it.
        stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only once the views are bound and only when the clip is not already playing.
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.resumeAnimation();
        }
    }

    public final void stopAnimation() {
        // The guards avoid touching the view before binding and avoid canceling a clip that is
        // idle.
        if(lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    public final void onGestureItemSelected(View v) {
        // Below API 21, clicks still switch clips but the item backgrounds stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (v == doubleClickView) {
                // Each background change is posted to its own view's queue; the tapped item gets
                // the selected background and the other two get the normal one.
                doubleClickView.post(() -> selectDoubleClickView());
                scrollView.post(() -> resetScrollFromDouble());
                longClickView.post(() -> resetLongClickFromDouble());
            }
            if (v == scrollView) {
                doubleClickView.post(() -> resetDoubleClickFromScroll());
                scrollView.post(() -> selectScrollView());
                longClickView.post(() -> resetLongClickFromScroll());
            }
            if (v == longClickView) {
                doubleClickView.post(() -> resetDoubleClickFromLong());
                scrollView.post(() -> resetScrollFromLong());
                longClickView.post(() -> selectLongClickView());
            }
        }
    }

    private void selectDoubleClickView() {
        doubleClickView.setBackgroundResource(GestureDrawables.selectedBackground);
    }

    private void resetDoubleClickFromScroll() {
        doubleClickView.setBackgroundResource(GestureDrawables.normalBackground);
    }

    private void resetDoubleClickFromLong() {
        doubleClickView.setBackgroundResource(GestureDrawables.normalBackground);
    }

    private void selectScrollView() {
        scrollView.setBackgroundResource(GestureDrawables.selectedBackground);
    }

    private void resetScrollFromDouble() {
        scrollView.setBackgroundResource(GestureDrawables.normalBackground);
    }

    private void resetScrollFromLong() {
        scrollView.setBackgroundResource(GestureDrawables.normalBackground);
    }

    private void selectLongClickView() {
        longClickView.setBackgroundResource(GestureDrawables.selectedBackground);
    }

    private void resetLongClickFromDouble() {
        longClickView.setBackgroundResource(GestureDrawables.normalBackground);
    }

    private void resetLongClickFromScroll() {
        longClickView.setBackgroundResource(GestureDrawables.normalBackground);
    }

    /**
     * The return type is inferred from the assignment target, so a view of another type fails with
     * ClassCastException at the caller, and a missing id yields null.
     */
    public final <T extends View> T findView(View rootView, int id) {
        return rootView.findViewById(id);
    }
}
