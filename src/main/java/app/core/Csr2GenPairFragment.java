/*
 * Runs the fresh-pairing form of the reconnect page. Once the view exists it shows the open-case
 * prompt, disables the action button and registers a local broadcast receiver for the scan action.
 * Each scan broadcast that carries a device in "fast_pair_device" starts the inherited connect
 * flow, but only while no device has been taken yet. The receiver is unregistered in
 * onDestroyView, before the parent releases its connector.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;

/**
 * Second-generation pairing screen, fresh pairing: waits for the pair service's scan to announce
 * earbuds ("ACTION_GAIA_SCAN_INFO"), then connects the first ones found like the reconnect page.
 */
public class Csr2GenPairFragment extends Csr2GenReconnectFragment {

    /**
     * Ignores broadcasts once a device is set, because connect assigns device, so later scan
     * results never switch earbuds mid-connection. A broadcast without the extra gives null and is
     * skipped.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PairFilterDevice found = intent.getParcelableExtra("fast_pair_device");
            if (found != null && device == null) {
                connect(found);
            }
        }
    };

    /**
     * Only the type goes into the arguments, so the parent's onViewCreated finds no device and
     * does not connect on its own; the scan result decides.
     */
    public static Csr2GenPairFragment newInstance(int type) {
        Csr2GenPairFragment fragment = new Csr2GenPairFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, which binds statusText and the button this line and the
        // next depend on.
        statusText.setText(GestureTextIds.open_case_prompt);
        actionButton.setEnabled(false);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(scanReceiver,
                new IntentFilter("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO"));
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, matching the registration in onViewCreated, stops scan results from
        // calling connect on views that are gone.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(scanReceiver);
        super.onDestroyView();
    }
}
