package app.core;

import android.content.Context;
import android.widget.Toast;

import com.torsazo.companion.aw.R;

/**
 * Tells the user the watch must be connected first (type 1: for a dial sync).
 */
public final class ConnectTips {
    public static void show(int type, Context context) {
        Toast.makeText(context, R.string.have_not_connect_ble, Toast.LENGTH_SHORT).show();
    }
}
