/*
 * Abstraction over a view covering background, size, padding, visibility and checkable state, plus
 * access to the underlying View.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewDelegate {
    void setBackground(Drawable background);

    Drawable getBackground();

    void setSize(int width, int height);

    boolean isVisible();

    View getView();

    boolean isCheckable();

    void setPadding(int left, int top, int right, int bottom);
}
