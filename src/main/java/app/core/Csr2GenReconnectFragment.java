/*
 * Drives a connect attempt to the earbuds' classic Bluetooth device and shows the outcome.
 * onViewCreated binds the views and, when the arguments carry a device, calls connect. connect
 * fills the title, shows progress, creates and registers a TicpodProfilePresenter on its first
 * call and resets it on every call. The presenter reports back through onConnected, which arms the
 * button to open ConfigActivity and finish, or through onConnectFailed, which arms it to retry
 * connect with the same device. onDestroyView releases the presenter, so a recreated view builds a
 * new one.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity;

/**
 * Second-generation pairing screen, reconnect page: connects the phone's audio profiles to the
 * earbuds' classic device and shows how that went (done opens the earbuds' settings and closes the
 * screen, a failure offers a retry).
 */
public class Csr2GenReconnectFragment extends Fragment implements TicpodProfilePresenter.ProfileListener {

    /**
     * Set by connect and read by the success and retry clicks; the pairing subclass checks it for
     * null to know whether a connect has started.
     */
    public PairFilterDevice device;
    private TicpodProfilePresenter connector;
    public TextView titleText;
    public TextView statusText;
    public Button actionButton;
    public View loadingView;

    /**
     * The "type" argument is read again by the success click and passed on to ConfigActivity.
     */
    public static Csr2GenReconnectFragment newInstance(int type, PairFilterDevice device) {
        Csr2GenReconnectFragment fragment = new Csr2GenReconnectFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelable("pair_filter_device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(GestureLayouts.dialog_fast_pair, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = view.findViewById(GestureViewIds.tv_title);
        statusText = view.findViewById(GestureViewIds.tv_status);
        loadingView = view.findViewById(GestureViewIds.pairing_anim);
        actionButton = view.findViewById(GestureViewIds.action_button);
        // Closing finishes the whole activity, not just this fragment.
        view.findViewById(GestureViewIds.iv_close).setOnClickListener(v -> requireActivity().finish());
        // A missing argument bundle is treated like a missing device, so the page waits for a
        // subclass to call connect.
        PairFilterDevice found = getArguments() == null ? null : getArguments().getParcelable("pair_filter_device");
        if (found != null) {
            connect(found);
        }
    }

    /**
     * Shows the earbuds and connects their classic device (again, from the first try).
     */
    public void connect(PairFilterDevice device) {
        this.device = device;
        // Falls back to an empty name when the BLE side or its name is missing, so the title is
        // still formatted, with an empty name.
        String name = device.bleDevice == null || device.bleDevice.getName() == null ? "" : device.bleDevice.getName();
        titleText.setText(getString(GestureTextIds.device_found_title, name));
        statusText.setText(GestureTextIds.pairing_in_progress);
        loadingView.setVisibility(View.VISIBLE);
        actionButton.setEnabled(false);
        // The presenter is built once per view, with the classic device of the first connect.
        // Later calls, retries included, only reset it, so a device passed in then does not change
        // the presenter's target.
        if (connector == null) {
            connector = new TicpodProfilePresenter(requireContext(), device.classicDevice, this);
            connector.register();
        }
        connector.reset();
    }

    @Override
    public void onConnected() {
        loadingView.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.status_connected);
        actionButton.setEnabled(true);
        actionButton.setText(GestureTextIds.pair_success_action);
        actionButton.setOnClickListener(v -> {
            // Uses the device of the last connect and the type from the arguments;
            // requireArguments throws if the fragment was built without arguments.
            ConfigActivity.Companion.start(requireContext(), device.classicDevice, requireArguments().getInt("type"), null, true);
            requireActivity().finish();
        });
    }

    @Override
    public void onConnectFailed() {
        loadingView.setVisibility(View.INVISIBLE);
        statusText.setText(GestureTextIds.pair_failed_title);
        actionButton.setEnabled(true);
        actionButton.setText(GestureTextIds.pair_failed_action);
        // Retry reuses the stored device; connect disables the button again until the next
        // callback arrives.
        actionButton.setOnClickListener(v -> connect(device));
    }

    @Override
    public void onDestroyView() {
        // Releasing and clearing the presenter lets a new view create a fresh one in connect.
        super.onDestroyView();
        if (connector != null) {
            connector.release();
            connector = null;
        }
    }
}
