/*
 * Sets the alpha of a weakly held view from press and enabled state: normal 1, pressed 0.5,
 * disabled 0.5, with flags that turn off either dimming.
 */
package app.core;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Alpha of a view that dims while it is pressed or disabled (used by AlphaView and AlphaFrameLayout).
 */
public class AlphaViewHelper {

    public static final float NORMAL_ALPHA = 1f;
    public static final float PRESSED_ALPHA = 0.5f;
    public static final float DISABLED_ALPHA = 0.5f;

    /**
     * Weak, so the helper does not keep the view alive; once the view is collected, every call
     * does nothing.
     */
    private final WeakReference<View> target;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    public AlphaViewHelper(View target) {
        this.target = new WeakReference<>(target);
    }

    /**
     * The state comes from current, which may differ from the view whose alpha changes. When
     * current is enabled, alpha is 0.5 only if press dimming is on and it is pressed and
     * clickable, otherwise 1. When current is disabled and disable dimming is off, the alpha is
     * left unchanged.
     */
    public void onPressedChanged(View current, boolean pressed) {
        View view = target.get();
        if (view == null) {
            return;
        }
        if (current.isEnabled()) {
            view.setAlpha(changeAlphaWhenPress && pressed && current.isClickable() ? PRESSED_ALPHA : NORMAL_ALPHA);
        } else if (changeAlphaWhenDisable) {
            view.setAlpha(DISABLED_ALPHA);
        }
    }

    public void onEnabledChanged(View current, boolean enabled) {
        View view = target.get();
        if (view == null) {
            return;
        }
        view.setAlpha(changeAlphaWhenDisable && !enabled ? DISABLED_ALPHA : NORMAL_ALPHA);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    /**
     * Applies the new flag at once from the view's own enabled state; for example, turning the
     * flag off on a disabled view sets its alpha back to 1.
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View view = target.get();
        if (view != null) {
            onEnabledChanged(view, view.isEnabled());
        }
    }
}
