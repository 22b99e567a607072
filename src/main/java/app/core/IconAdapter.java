/*
 * Backs a grid of the icons for DeviceTypeUtils.DISPLAY_TYPES, one ImageView per display type, and
 * highlights the selected one. The first selection comes from the constructor's display type. A
 * tap updates selected, redraws the grid and notifies the listener, and the getters read the
 * current choice.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

/**
 * The icons a device can be shown with, in a grid; a tap selects one and tells the listener.
 */
public class IconAdapter extends BaseAdapter {
    public interface OnIconSelectedListener {
        void onIconSelected(int position);
    }

    public final String type;
    public final List<String> displayTypes = Arrays.asList(DeviceTypeUtils.DISPLAY_TYPES);
    public int selected;
    public OnIconSelectedListener listener;

    public IconAdapter(String type, String displayType) {
        this.type = type;
        // indexOf returns -1 for an unknown or null display type, so in that case the first icon
        // is selected.
        selected = Math.max(0, displayTypes.indexOf(displayType));
    }

    public void setOnIconSelectedListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }

    public String getSelectedDisplayType() {
        return displayTypes.get(selected);
    }

    public String getSelectedIcon() {
        return getSelectedDisplayType();
    }

    @Override
    public int getCount() {
        return displayTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return displayTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        int size = ToastUtils.dpToPx(64.0F);
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageResource(DeviceTypeUtils.getIconRes(displayTypes.get(position)));
        // Every bind sets the highlight and the click handler again from the position, so a
        // recycled view never keeps another cell's state.
        view.setSelected(position == selected);
        view.setBackgroundColor(position == selected
                ? parent.getContext().getResources().getColor(R.color.color_torsazo_primary_dark) : 0);
        view.setOnClickListener(v -> {
            selected = position;
            // Rebinds every cell, which clears the old highlight and draws the new one.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onIconSelected(position);
            }
        });
        return view;
    }
}
