/*
 * Lets a view take one listener that is handed a Rect when it fits system windows.
 */
package app.core;

import android.graphics.Rect;

public interface FitSystemWindowsHost {

    public interface FitSystemWindowsListener {
        void onFitSystemWindows(Rect rect);
    }

    public void setOnFitSystemWindowsListener(FitSystemWindowsListener l);
}
