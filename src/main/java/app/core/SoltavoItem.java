package app.core;

import android.view.View;

/**
 * One entry of the companion list: title, icon and what a click does. Two entries are the same
 * entry when they have the same title, so a freshly built entry finds its twin in a list.
 */
public class SoltavoItem {
    public int titleResId;
    public final int iconResId;
    public final View.OnClickListener onClickListener;

    public SoltavoItem(int titleResId, int iconResId, View.OnClickListener onClickListener) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SoltavoItem && ((SoltavoItem) o).titleResId == titleResId;
    }

    @Override
    public int hashCode() {
        return titleResId;
    }
}
