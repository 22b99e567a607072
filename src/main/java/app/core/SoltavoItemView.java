/*
 * Builds a horizontal row in code, with a square icon and a title that fills the remaining width.
 * bind fills the row from a SoltavoItem and puts the item's click listener on the whole row.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the companion list: the entry's icon and title; a click runs the entry.
 */
public class SoltavoItemView extends LinearLayout {
    public final ImageView iconView;
    public final TextView titleView;

    public SoltavoItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp is converted to pixels for the current density, for example 48 px at density 3.
        // The same value sets the padding and the title gap, and twice it sets the icon side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(padding * 2, padding * 2));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(padding, 0, 0, 0);
        // A width of 0 with weight 1 gives the title all the width left beside the icon.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void bind(SoltavoItem item) {
        iconView.setImageResource(item.iconResId);
        titleView.setText(item.titleResId);
        // Rebinding replaces the earlier listener, and a null listener clears it.
        setOnClickListener(item.onClickListener);
    }
}
