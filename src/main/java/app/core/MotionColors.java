/*
 * Maps each sleep state to its colour resource, resolved for the given context through
 * ContextCompat. Deep, light and REM sleep have their own colours; every other state falls to the
 * awake colour.
 */
package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.torsazo.health.common.data.pojo.MotionType;

/**
 * The colour of each sleep state.
 */
public final class MotionColors {
    private MotionColors() {
    }

    public static int getColor(Context context, MotionType type) {
        // Switching on a null type throws NullPointerException.
        switch (type) {
            case DeepSleep:
                return ContextCompat.getColor(context, R.color.sleep_deep);
            case LightSleep:
                return ContextCompat.getColor(context, R.color.sleep_light);
            case Rem:
                return ContextCompat.getColor(context, R.color.sleep_rem);
            default:
                return ContextCompat.getColor(context, R.color.sleep_awake);
        }
    }
}
