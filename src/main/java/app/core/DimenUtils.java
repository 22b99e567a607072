package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Density-independent pixels to pixels.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int dp2px(int dp, Context context) {
        return dpToPx(dp, context);
    }

    /**
     * Uses the system display metrics, so no context is needed.
     */
    public static int toPx(int dp) {
        return dpToPx(dp, null);
    }
}
