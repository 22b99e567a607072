/*
 * Draws each colour resource as a 32dp oval. setSelectedPosition records the choice and redraws
 * every swatch, so only that one gets a grey ring.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

/**
 * The font colours of a custom dial as round swatches; the selected one has a ring.
 */
public class FontColorAdapter extends BaseAdapter {
    public final Context context;
    public final int[] colors;
    /**
     * Starts at 0, so the first swatch has the ring until another is chosen. A value outside the
     * array rings none.
     */
    public int selectedPosition;

    public FontColorAdapter(Context context, int[] colorRes) {
        this.context = context;
        this.colors = colorRes;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : new View(context);
        // 32dp in pixels: at density 2 this is 64, and the ring below is 64 / 8 = 8 pixels wide.
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // A new drawable is made on each call, so a recycled view never keeps the previous
        // swatch's ring.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(ContextCompat.getColor(context, colors[position]));
        if (position == selectedPosition) {
            swatch.setStroke(size / 8, 0xFF888888);
        }
        view.setBackground(swatch);
        return view;
    }
}
