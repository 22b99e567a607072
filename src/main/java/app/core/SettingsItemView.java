/*
 * Lays out a horizontal row in code with 16dp padding on every side, holding a title and a
 * right-aligned value that share the width equally. setItem fills both texts and wires the item's
 * click listener. The row is clickable only when a listener is set.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.account.ui.profile.model.SettingsItem;

/**
 * A profile row: the item's title on the left, its value on the right; it takes the item's click.
 */
public class SettingsItemView extends LinearLayout {

    public final TextView titleView;
    public final TextView descView;

    public SettingsItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 16dp value is converted to pixels using the screen density, e.g. 32 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        descView = new TextView(context);
        descView.setGravity(Gravity.END);
        // Width 0 with weight 1 on both views splits the row into two equal halves whatever the
        // text lengths.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(descView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setItem(SettingsItem item) {
        titleView.setText(item.title);
        descView.setText(item.desc);
        setOnClickListener(item.onClick);
        // With a null listener the row is explicitly made not clickable.
        setClickable(item.onClick != null);
    }
}
