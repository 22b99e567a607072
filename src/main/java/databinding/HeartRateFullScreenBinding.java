/*
 * Holds the views of heart_rate_full_screen: the chart, three text views, a close button and a
 * seek bar. Unlike the other bindings it does not implement ViewBinding and has no bind method, so
 * an instance comes only from inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torsazo.health.companion.R;
import com.torsazo.health.companion.heartrate.ui.HeartRateDetailView2;
import com.torsazo.health.companion.heartrate.ui.fullscreen.HeartRateFullScreenSeekbar;

/**
 * The views of heart_rate_full_screen, found once (as view binding generates it).
 */
public final class HeartRateFullScreenBinding {
    /**
     * The same view that getRoot returns. Its type is plain View, so any layout root type fits.
     */
    public final View root;
    public final HeartRateDetailView2 heartRateChart;
    public final TextView heartRateText;
    public final TextView timeText;
    public final TextView dateText;
    public final View closeButton;
    public final HeartRateFullScreenSeekbar seekbar;

    /**
     * An id the layout lacks leaves its field null, because findViewById returns null for it.
     */
    private HeartRateFullScreenBinding(View root) {
        this.root = root;
        heartRateChart = root.findViewById(R.id.heart_rate_chart);
        heartRateText = root.findViewById(R.id.heart_rate_text);
        timeText = root.findViewById(R.id.time_text);
        dateText = root.findViewById(R.id.date_text);
        closeButton = root.findViewById(R.id.close_button);
        seekbar = root.findViewById(R.id.seekbar);
    }

    public static HeartRateFullScreenBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are not applied until the view
        // is placed in a container.
        return new HeartRateFullScreenBinding(inflater.inflate(R.layout.heart_rate_full_screen, null, false));
    }

    public View getRoot() {
        return root;
    }
}
