/*
 * Shows short toasts through Toast.makeText; the overloads without a Context use AppContext's
 * context. dp2px and dp are aliases of dpToPx.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Short toasts and dp-to-pixel conversion with the system display metrics.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(String text) {
        show(AppContext.getContext(), text);
    }

    public static void showToast(String text) {
        show(AppContext.getContext(), text);
    }

    /**
     * Uses the system display metrics, so no Context is needed. The result is rounded to the
     * nearest pixel; for example, 16dp at density 2.0 gives 32px.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }
}
