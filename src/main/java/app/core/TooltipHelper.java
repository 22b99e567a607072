/*
 * Sets a tooltip on a view, using the platform method on API 26 and later and the AndroidX compat
 * helper on older releases.
 */
package app.core;

import androidx.appcompat.widget.TooltipCompat;

import android.os.Build;
import android.view.View;

public class TooltipHelper
{
    public static void setTooltip(final View view, final CharSequence tooltipText) {
        // View.setTooltipText exists only from API 26; older releases use TooltipCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(tooltipText);
        }
        else {
            TooltipCompat.setTooltipText(view, tooltipText);
        }
    }
}
