/*
 * Shows a gesture tutorial with three option cards (double click, scroll and long press) above a
 * looping Lottie animation and a title. bindViews wires everything once the view exists: it starts
 * the double-click animation, highlights that card and gives each card a click handler. A click
 * restyles the cards, cancels the running animation, loads that gesture's animation from the start
 * and attaches a one-shot listener that sets the title when playback starts. onPause and onResume
 * stop and restart playback with the fragment lifecycle.
 */
package app.core;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class GestureOptionsFragment extends BaseGestureFragment {

    /**
     * Null until bindViews runs, which is why the lifecycle methods check it before use.
     */
    public LottieAnimationView animationView;
    public TextView titleView;
    public View doubleClickView;
    public View scrollView;
    public View longPressView;

    public static GestureOptionsFragment newInstance() {
        return new GestureOptionsFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when nothing is playing, so after onPause cancelled playback this continues
        // the loaded animation rather than reloading it.
        if (this.animationView != null && !this.animationView.isAnimating()) {
            this.animationView.resumeAnimation();
        }
    }

    /**
     * Cancels only a playing animation, and cancelling fires onAnimationCancel on the attached
     * listeners, which in this class detach themselves.
     */
    public final void stopAnimation() {
        if (this.animationView != null && this.animationView.isAnimating()) {
            this.animationView.cancelAnimation();
        }
    }

    @Override
    public int getLayoutId() {
        return GestureLayouts.fragment_gesture_tutorial;
    }

    /**
     * Unchecked cast to whatever type the assignment target expects, so an id that names a
     * different view type fails with ClassCastException at that assignment.
     */
    public final <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        bindViews(view);
    }

    /**
     * Needs the layout from getLayoutId, since each lookup assumes its id exists there; a missing
     * id yields null, and the calls made on that view below would then throw.
     */
    public final void bindViews(View view) {
        this.titleView = findView(view, GestureViewIds.tutorial_title);
        this.doubleClickView = findView(view, GestureViewIds.double_click_option);
        this.scrollView = findView(view, GestureViewIds.scroll_option);
        this.longPressView = findView(view, GestureViewIds.long_click_option);

        this.animationView = findView(view, GestureViewIds.gesture_animation);
        // Image assets referenced by the animation JSON are loaded from the images folder of the
        // app assets, and loop keeps the animation repeating until it is cancelled.
        this.animationView.setImageAssetsFolder("images");
        this.animationView.loop(true);
        this.animationView.setAnimation("gesture_def_gen2_doubleclick.json");

        // Because the animation loops, this listener is normally removed only when playback is
        // cancelled, by a card click or by onPause.
        this.animationView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
                animationView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        this.animationView.playAnimation();
        // The title is set directly here, since this first listener sets no text in
        // onAnimationStart.
        this.titleView.setText(GestureTextIds.gesture_double_click);

        // Order matters: when an animation is playing, the cancel in resetAnimation detaches the
        // previous listener before the new one is added, so only one title listener stays
        // attached.
        this.doubleClickView.setOnClickListener(one -> {
            onCardSelected(one);

            resetAnimation(GestureOptionsFragment.this);
            animationView.setAnimation("gesture_def_gen2_doubleclick.json");
            // setProgress(0) makes the newly loaded animation start from its first frame.
            animationView.setProgress(0.0F);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    animationView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animationView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // The title changes only when playback actually starts, so it stays in step
                    // with the animation shown.
                    titleView.setText(GestureTextIds.gesture_double_click);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animationView.playAnimation();
        });

        // Same sequence as the double-click card, with the scroll animation and title.
        this.scrollView.setOnClickListener(one -> {
            onCardSelected(one);
            resetAnimation(GestureOptionsFragment.this);
            animationView.setAnimation("gesture_def_gen2_scroll.json");
            animationView.setProgress(0.0F);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    animationView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animationView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    titleView.setText(GestureTextIds.gesture_scroll);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animationView.playAnimation();
        });

        // Same sequence again, for the long-press animation and title.
        this.longPressView.setOnClickListener(one -> {
            onCardSelected(one);
            resetAnimation(GestureOptionsFragment.this);
            animationView.setAnimation("gesture_def_gen2_longclick.json");
            animationView.setProgress(0.0F);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    animationView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animationView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    titleView.setText(GestureTextIds.gesture_long_click);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animationView.playAnimation();
        });

        // The initial selection matches the double-click animation started above.
        this.doubleClickView.setBackgroundResource(GestureDrawables.option_selected);
    }

    /**
     * Highlights the tapped option and dims the other two.
     */
    public final void onCardSelected(View target) {
        // Below API 21 no card is restyled at all, so the cards keep the initial highlight on
        // double click.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        // Each change is posted to that view's own message queue, so backgrounds update in a later
        // UI pass rather than inside the click callback; a target that is none of the three cards
        // changes nothing.
        if (target == doubleClickView) {
            doubleClickView.post(() -> highlightFirstOnShow());
            scrollView.post(() -> dimSecondOnShow());
            longPressView.post(() -> dimThirdOnShow());
        }

        if (target == scrollView) {
            doubleClickView.post(() -> dimFirstOnSelect());
            scrollView.post(() -> highlightSecondOnSelect());
            longPressView.post(() -> dimThirdOnSelect());
        }

        if (target == longPressView) {
            doubleClickView.post(() -> dimFirstOnThird());
            scrollView.post(() -> dimSecondOnThird());
            longPressView.post(() -> highlightThirdOnThird());
        }
    }

    /**
     * Each helper below sets one card's background: the selected drawable for the tapped card and
     * the normal one for the others.
     */
    private void highlightFirstOnShow() {
        doubleClickView.setBackgroundResource(GestureDrawables.option_selected);
    }

    private void dimSecondOnShow() {
        scrollView.setBackgroundResource(GestureDrawables.option_normal);
    }

    private void dimThirdOnShow() {
        longPressView.setBackgroundResource(GestureDrawables.option_normal);
    }

    private void dimFirstOnSelect() {
        doubleClickView.setBackgroundResource(GestureDrawables.option_normal);
    }

    private void highlightSecondOnSelect() {
        scrollView.setBackgroundResource(GestureDrawables.option_selected);
    }

    private void dimThirdOnSelect() {
        longPressView.setBackgroundResource(GestureDrawables.option_normal);
    }

    private void dimFirstOnThird() {
        doubleClickView.setBackgroundResource(GestureDrawables.option_normal);
    }

    private void dimSecondOnThird() {
        scrollView.setBackgroundResource(GestureDrawables.option_normal);
    }

    private void highlightThirdOnThird() {
        longPressView.setBackgroundResource(GestureDrawables.option_selected);
    }

    /**
     * Static wrappers give outside code access to the selection, view and stop logic, and
     * resetAnimation is what the click handlers call to stop playback.
     */
    public static void selectView(GestureOptionsFragment fragment, View target) {
        fragment.onCardSelected(target);
    }

    public static LottieAnimationView getAnimationView(GestureOptionsFragment fragment) {
        return fragment.animationView;
    }

    public static void resetAnimation(GestureOptionsFragment fragment) {
        fragment.stopAnimation();
    }

    public static TextView getTitleView(GestureOptionsFragment fragment) {
        return fragment.titleView;
    }
}
