package app.core;

import android.animation.Animator;
import android.view.View;

/**
 * Supplies per-view animators; the array may hold several for one view.
 */
public interface AnimatorProvider {

    /**
     * Returns the animators to run on the given view.
     * @param view the animated view
     * @return array of set target animators
     */
    Animator[] getAnimators(View view);
}
