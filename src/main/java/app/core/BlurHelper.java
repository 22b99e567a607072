package app.core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Veils a view while a dialog is over it (a translucent white foreground standing for the blur)
 * and takes the veil off again.
 */
public final class BlurHelper {

    private BlurHelper() {
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static void removeBlur(View view) {
        if (view != null) {
            view.setForeground(null);
        }
    }

    public static class Builder {
        public int radius;
        public int sampling;

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder sampling(int sampling) {
            this.sampling = sampling;
            return this;
        }

        public void into(View view) {
            if (view != null) {
                view.setForeground(new ColorDrawable(0x99FFFFFF));
            }
        }
    }
}
