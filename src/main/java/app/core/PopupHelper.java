/*
 * Passes the anchor, offsets and gravity straight to PopupWindow.showAsDropDown; the private
 * constructor leaves only static use.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a popup under a view.
 */
public final class PopupHelper {

    private PopupHelper() {
    }

    public static void showAsDropDown(PopupWindow popup, View anchor, int xOff, int yOff, int gravity) {
        popup.showAsDropDown(anchor, xOff, yOff, gravity);
    }
}
