/*
 * Shows short string-resource toasts through AppContext's application context, needing no
 * activity.
 */
package toastutil;

import android.widget.Toast;

import app.core.AppContext;

/**
 * Short toasts from anywhere.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(int resId) {
        Toast.makeText(AppContext.get(), resId, Toast.LENGTH_SHORT).show();
    }
}
