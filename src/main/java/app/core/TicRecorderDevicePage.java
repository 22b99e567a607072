/*
 * Reads the pen once in onCreate, fills the name and status in onViewCreated, and keeps the status
 * in step through a BleRecorderManager listener held from onViewCreated to onDestroyView.
 * Connection state is always read from the manager, never from the value the listener receives.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.TicRecorderMainActivity;
import com.torsatec.penblesdk.entity.BleDevice;

/**
 * The bound recorder's card on the device tab: its name and whether it is connected. A tap opens
 * the recorder hub with the pen under "params". The tab hands the manager's bundle in under
 * "argument".
 */
public class TicRecorderDevicePage extends Fragment {
    private BleDevice device;
    private TextView statusView;

    /**
     * Ignores the status code and redraws on the UI thread; once the fragment has no activity the
     * event is dropped.
     */
    private final ThreadMetricsListener statusListener = new ThreadMetricsListener() {
        @Override
        public void onEnd(int status) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showStatus());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no "argument" bundle the pen stays null, so the name keeps the
        // layout's text and a tap sends a null "params" extra.
        Bundle args = getArguments() == null ? null : getArguments().getBundle("argument");
        device = args == null ? null : args.getParcelable("params");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticrecorder_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView nameView = view.findViewById(R.id.device_name);
        statusView = view.findViewById(R.id.status);
        if (device != null) {
            // A null or empty name falls back to the device id.
            nameView.setText(device.getName() == null || device.getName().isEmpty()
                    ? device.getDeviceId() : device.getName());
        }
        view.setOnClickListener(v -> openHub());
        showStatus();
        // Registered after the first showStatus and removed in onDestroyView, matching the
        // lifetime of statusView, which the listener writes to.
        BleRecorderManager.getInstance().addBtStatusListener(statusListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BleRecorderManager.getInstance().removeBtStatusListener(statusListener);
    }

    private void showStatus() {
        boolean connected = BleRecorderManager.getInstance().isConnected();
        statusView.setText(connected ? R.string.triton_connected : R.string.triton_disconnected);
        // The status text and color are chosen from the same connected flag, so they always agree.
        statusView.setTextColor(getResources().getColor(connected ? R.color.common_text_yes : R.color.common_text_no));
    }

    private void openHub() {
        Intent intent = new Intent(getActivity(), TicRecorderMainActivity.class);
        intent.putExtra("params", device);
        startActivity(intent);
    }
}
