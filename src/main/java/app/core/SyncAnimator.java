/*
 * Pulses a view's alpha between full and 0.2 without end, starting now and restarting or stopping
 * as the view is attached to or detached from a window.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * The "syncing" mark of the pairing pages: it fades in and out until the page goes away.
 */
public final class SyncAnimator {
    private SyncAnimator() {
    }

    public static void start(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.2f);
        animator.setDuration(800L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes each 800 ms pass alternate direction, so a full fade out and back takes
        // 1.6 s.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
        animator.start();
    }
}
