package app.core;

import android.view.View;

/**
 * A row of a list fades and slides up into place as it is bound.
 */
public class ItemLoadAnimation {
    public void animate(View view, long duration) {
        view.setAlpha(0f);
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 16);
        view.animate().alpha(1f).translationY(0f).setDuration(duration).start();
    }
}
