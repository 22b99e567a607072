/*
 * Provides a process-wide WearAnalytics singleton, created lazily by getInstance and tagged with a
 * fixed product name and package.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

public class ProductTracker extends WearAnalytics {

    @SuppressLint("StaticFieldLeak")
    public static volatile ProductTracker instance;

    public ProductTracker(Context context) {
        super(context);
        setProduct("Ticapps", "com.torsazo.companion.aw");
    }

    public static ProductTracker getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (instance == null) {
            synchronized (ProductTracker.class) {
                if (instance == null) {
                    // Keeping the application context avoids holding an Activity in the static
                    // field; calls after the first ignore their context argument.
                    instance = new ProductTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
