/*
 * Runs a looping bounce over four dots taken from an inflated layout. Each dot owns two animator
 * sets: one scales it up to 7/6 and turns it blue when it ends, the other scales it down to 6/7
 * and turns it white. playBounceCycle chains all eight, rising from dot one to four and then
 * falling from four to one, and when the chain ends restartHandler replays it a second later.
 * Attaching to a window starts the loop. Detaching cancels it, drops every animator and sets
 * needsReset so the next cycle rebuilds them through initPoints.
 */
package com.torsazo.companion.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torsazo.companion.R;

import app.core.Logger;

public class BouncedLoadingView extends LinearLayout {
    public Context context;
    public CircleView firstPoint;
    public CircleView secondPoint;
    public CircleView thirdPoint;
    public CircleView fourthPoint;

    public AnimatorSet scaleUpFirstPoint;
    public AnimatorSet scaleUpSecondPoint;
    public AnimatorSet scaleUpThirdPoint;
    public AnimatorSet scaleUpFourthPoint;

    public AnimatorSet scaleDownFirstPoint;
    public AnimatorSet scaleDownSecondPoint;
    public AnimatorSet scaleDownThirdPoint;
    public AnimatorSet scaleDownFourthPoint;

    /**
     * Set by cancelAnimation after it nulls the animator fields; playBounceCycle checks it and
     * rebuilds them before chaining, since the chain needs all eight sets.
     */
    public boolean needsReset = false;

    /**
     * Replaced on every cycle, so the end listener added in playBounceCycle always goes on a fresh
     * set.
     */
    public AnimatorSet bounceSequence;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. Message 0 is the only one handled and starts the next cycle.
     */
    public Handler restartHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    playBounceCycle();
            }
        }
    };

    public BouncedLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPoints();
    }

    public final void initPoints() {
        // Inflates the layout into this view only on the first call, while firstPoint is still
        // null; a rebuild after cancelAnimation reuses the children already added. Inflating with
        // this as parent returns this, so both branches search the same tree.
        View root = firstPoint == null ? RelativeLayout.inflate(context, R.layout.layout_bounced_loading, this) : this;
        firstPoint = root.findViewById(R.id.point1);
        secondPoint = root.findViewById(R.id.point2);
        thirdPoint = root.findViewById(R.id.point3);
        fourthPoint = root.findViewById(R.id.point4);

        // Every call resets all four dots to white at radius 30, so a rebuild also clears any blue
        // left by a step that ended during cancellation.
        firstPoint.setCircleColor(getResources().getColor(R.color.white));
        secondPoint.setCircleColor(getResources().getColor(R.color.white));
        thirdPoint.setCircleColor(getResources().getColor(R.color.white));
        fourthPoint.setCircleColor(getResources().getColor(R.color.white));

        firstPoint.setCircleRadius(30f);
        secondPoint.setCircleRadius(30f);
        thirdPoint.setCircleRadius(30f);
        fourthPoint.setCircleRadius(30f);

        scaleUpFirstPoint = new AnimatorSet();
        // A one-value ObjectAnimator animates toward an absolute target, so this sets the dot's
        // scale to 7/6 of its layout size rather than multiplying the scale it already has.
        scaleUpFirstPoint.playTogether(ObjectAnimator.ofFloat(firstPoint, "scaleX", 7f / 6f), ObjectAnimator.ofFloat(firstPoint, "scaleY", 7f / 6f));
        // Each step lasts 160 ms. The first rise has no start delay, so the cycle begins at once.
        // The other three rises wait 120 ms after the previous step ends, so the whole rise takes
        // 160 + 3 × (120 + 160) = 1000 ms.
        scaleUpFirstPoint.setDuration(160L);
        // Tension 5 makes the scale swing past its target before settling. The falls use the same
        // interpolator, so they dip briefly below 6/7.
        scaleUpFirstPoint.setInterpolator(new OvershootInterpolator(5));
        scaleUpFirstPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Animator also calls onAnimationEnd after a cancel, so a rise cut short by
                // cancelAnimation still turns its dot blue.
                firstPoint.setCircleColor(getResources().getColor(R.color.blue_text_color));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        scaleUpSecondPoint = new AnimatorSet();
        scaleUpSecondPoint.playTogether(ObjectAnimator.ofFloat(secondPoint, "scaleX", 7f / 6f), ObjectAnimator.ofFloat(secondPoint, "scaleY", 7f / 6f));
        scaleUpSecondPoint.setDuration(160L);
        scaleUpSecondPoint.setStartDelay(120L);
        scaleUpSecondPoint.setInterpolator(new OvershootInterpolator(5));
        scaleUpSecondPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                secondPoint.setCircleColor(getResources().getColor(R.color.blue_text_color));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        scaleUpThirdPoint = new AnimatorSet();
        scaleUpThirdPoint.playTogether(ObjectAnimator.ofFloat(thirdPoint, "scaleX", 7f / 6f), ObjectAnimator.ofFloat(thirdPoint, "scaleY", 7f / 6f));
        scaleUpThirdPoint.setDuration(160L);
        scaleUpThirdPoint.setStartDelay(120L);
        scaleUpThirdPoint.setInterpolator(new OvershootInterpolator(5));
        scaleUpThirdPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                thirdPoint.setCircleColor(getResources().getColor(R.color.blue_text_color));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        scaleUpFourthPoint = new AnimatorSet();
        scaleUpFourthPoint.playTogether(ObjectAnimator.ofFloat(fourthPoint, "scaleX", 7f / 6f), ObjectAnimator.ofFloat(fourthPoint, "scaleY", 7f / 6f));
        scaleUpFourthPoint.setDuration(160L);
        scaleUpFourthPoint.setStartDelay(120L);
        scaleUpFourthPoint.setInterpolator(new OvershootInterpolator(5));
        scaleUpFourthPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                fourthPoint.setCircleColor(getResources().getColor(R.color.blue_text_color));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });


        scaleDownFourthPoint = new AnimatorSet();
        // With this absolute target, a dot ends each cycle at 6/7 of its layout size, not at 1.
        scaleDownFourthPoint.playTogether(ObjectAnimator.ofFloat(fourthPoint, "scaleX", 6f / 7f), ObjectAnimator.ofFloat(fourthPoint, "scaleY", 6f / 7f));
        scaleDownFourthPoint.setDuration(160L);
        // The 600 ms delay holds all four dots raised before the fall starts at the fourth. With
        // the three 120 ms delays after it, the fall takes 760 + 3 × 280 = 1600 ms. A full chain
        // therefore runs 2600 ms, and with the one-second pause the loop repeats about every 3.6
        // s.
        scaleDownFourthPoint.setStartDelay(600L);
        scaleDownFourthPoint.setInterpolator(new OvershootInterpolator(5));
        scaleDownFourthPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                fourthPoint.setCircleColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        scaleDownThirdPoint = new AnimatorSet();
        scaleDownThirdPoint.playTogether(ObjectAnimator.ofFloat(thirdPoint, "scaleX", 6f / 7f), ObjectAnimator.ofFloat(thirdPoint, "scaleY", 6f / 7f));
        scaleDownThirdPoint.setDuration(160L);
        scaleDownThirdPoint.setStartDelay(120L);
        scaleDownThirdPoint.setInterpolator(new OvershootInterpolator(5));
        scaleDownThirdPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                thirdPoint.setCircleColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        scaleDownSecondPoint = new AnimatorSet();
        scaleDownSecondPoint.playTogether(ObjectAnimator.ofFloat(secondPoint, "scaleX", 6f / 7f), ObjectAnimator.ofFloat(secondPoint, "scaleY", 6f / 7f));
        scaleDownSecondPoint.setDuration(160L);
        scaleDownSecondPoint.setStartDelay(120L);
        scaleDownSecondPoint.setInterpolator(new OvershootInterpolator(5));
        scaleDownSecondPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                secondPoint.setCircleColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        scaleDownFirstPoint = new AnimatorSet();
        scaleDownFirstPoint.playTogether(ObjectAnimator.ofFloat(firstPoint, "scaleX", 6f / 7f), ObjectAnimator.ofFloat(firstPoint, "scaleY", 6f / 7f));
        scaleDownFirstPoint.setDuration(160L);
        scaleDownFirstPoint.setStartDelay(120L);
        scaleDownFirstPoint.setInterpolator(new OvershootInterpolator(5));
        scaleDownFirstPoint.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                firstPoint.setCircleColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    public final void playBounceCycle() {

        // Rebuilds the eight sets when cancelAnimation has cleared them, because the chain below
        // needs every one.
        if (needsReset) {
            initPoints();
            needsReset = false;
        }
        bounceSequence = new AnimatorSet();
        // Order fixes the pattern: each step waits for the previous one to end, plus its own start
        // delay.
        bounceSequence.playSequentially(scaleUpFirstPoint, scaleUpSecondPoint, scaleUpThirdPoint, scaleUpFourthPoint, scaleDownFourthPoint, scaleDownThirdPoint, scaleDownSecondPoint, scaleDownFirstPoint);
        bounceSequence.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Posting message 0 after 1000 ms, rather than restarting here, makes the pause
                // between cycles and builds a new set on each pass.
                restartHandler.sendEmptyMessageDelayed(0, 1000L);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        bounceSequence.start();
    }

    public final void cancelAnimation() {

        // Cancelling a running set also calls the end listeners, so dots may be recoloured and the
        // chain's listener posts a restart message.
        if (bounceSequence != null && bounceSequence.isRunning())
            bounceSequence.cancel();
        bounceSequence = null;
        scaleUpFirstPoint = null;
        scaleUpSecondPoint = null;
        scaleUpThirdPoint = null;
        scaleUpFourthPoint = null;
        scaleDownFourthPoint = null;
        scaleDownThirdPoint = null;
        scaleDownSecondPoint = null;
        scaleDownFirstPoint = null;
        // Raising this flag makes the next playBounceCycle rebuild the nulled sets through
        // initPoints.
        needsReset = true;
        // Clears any pending restart, including one posted by the cancel above, so this removal
        // must stay after the cancel.
        restartHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("BouncedLoadingView", "onAttachedToWindow");
        // After an earlier detach, needsReset makes this first cycle rebuild the animators.
        playBounceCycle();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("BouncedLoadingView", "onDetachedFromWindow");
        // Stops the loop and its pending restart while the view is detached.
        cancelAnimation();
    }

}
