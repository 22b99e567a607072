/*
 * A spinner adapter that can be given, and can report, the theme used to inflate its drop-down
 * views.
 */
package app.core;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

public interface ThemedSpinnerAdapter extends SpinnerAdapter {

    void setDropDownViewTheme(Resources.Theme theme);

    Resources.Theme getDropDownViewTheme();

}
