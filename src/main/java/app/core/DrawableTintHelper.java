package app.core;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Helper class for tinting Drawables.
 */
public final class DrawableTintHelper {

    /**
     * Wraps <code>drawable</code> with {@link DrawableCompat} and applies the given
     * <code>tintList</code>.
     *
     * @param drawable      button drawable to tint
     * @param tintList      ColorStateList to apply to the button
     * @return              the wrapped, tinted Drawable
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tintList) {
        // The tint is set on the wrapped drawable, so callers must use the returned drawable
        // instead of the one passed in.
        drawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTintList(drawable, tintList);

        return drawable;
    }

}
