/*
 * A horizontal row with a fixed-size icon and a name that fills the remaining width; bind copies
 * an AppItem's icon and name into it.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the apps widget: the app's icon and name.
 */
public class AppItemView extends LinearLayout {
    public final ImageView iconView;
    public final TextView nameView;

    public AppItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32dp converted to pixels; at density 2 the icon is 64 px square and the name's left
        // padding is 16 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        nameView = new TextView(context);
        nameView.setPadding(size / 4, 0, 0, 0);
        addView(iconView, new LayoutParams(size, size));
        // Width 0 with weight 1 makes the name take all the width left after the icon.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void bind(AppItem app) {
        iconView.setImageDrawable(app.icon);
        nameView.setText(app.name);
    }
}
