package app.core;

import android.view.View;

/**
 * One card of a card list: a settings card with a title, an icon and a click action, or a weather
 * location card with its id, kind (0 header, 1 location, 2 footer) and location text.
 */
public class CardItem {
    public int id;
    public int type;
    public String location;

    public int titleRes;
    public int iconRes;
    /** Shown as the leading, highlighted card. */
    public boolean highlight;
    public View.OnClickListener onClickListener;

    public CardItem() {
    }

    public CardItem(int titleRes, int iconRes, View.OnClickListener onClickListener) {
        this(titleRes, iconRes, false, onClickListener);
    }

    public CardItem(int titleRes, int iconRes, boolean highlight, View.OnClickListener onClickListener) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.highlight = highlight;
        this.onClickListener = onClickListener;
    }
}
