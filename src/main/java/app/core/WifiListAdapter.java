/*
 * Turns each WifiItem into a row of the item_plug_list layout, reusing recycled views. The type
 * field decides two things per row: how the SSID becomes display text, and which of the item's two
 * signal fields sets the icon level.
 */
package app.core;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.List;

/**
 * A Wi-Fi list of the pairing: type 0 lists plug access points seen by the phone, type 1 the
 * networks the plug reported (their SSIDs come in Base64).
 */
public class WifiListAdapter extends BaseAdapter {
    public final List<WifiItem> items;
    public final int type;

    public WifiListAdapter(List<WifiItem> items, int type) {
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // items is read directly, so it must not be null here or in getItem and getView.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; otherwise the row is inflated without attaching it,
        // leaving that to the parent list.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plug_list, parent, false);
        WifiItem item = items.get(position);
        TextView name = view.findViewById(R.id.tv_wifi_name);
        // Any type other than 1 is handled like 0, with surrounding quotes stripped, so
        // "\"Plug-A1\"" shows as Plug-A1. Type 1 decodes Base64 and builds the string with the
        // platform default charset.
        name.setText(type == 1 ? new String(Base64.decode(item.ssid, Base64.DEFAULT)) : WifiUtils.normalizeSsid(item.ssid));
        ImageView signal = view.findViewById(R.id.iv_wifi_signal);
        signal.setVisibility(View.VISIBLE);
        // The chosen value becomes the drawable level, so the signal icon must be a level-list
        // style drawable to change with it.
        signal.setImageLevel(type == 1 ? item.signal : item.level);
        view.findViewById(R.id.iv_wifi_arrow).setVisibility(View.GONE);
        return view;
    }
}
