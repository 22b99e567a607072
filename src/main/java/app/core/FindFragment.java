package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity;
import com.torsatec.penblesdk.entity.BleDevice;

/**
 * Recorder pairing with a pen found (argument "bleDevice"): its name while it connects and is
 * bound to the account; after a failed pairing, the failure and a new search.
 */
public class FindFragment extends Fragment {
    private TextView statusView;
    private View retryButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recorder_pair_find, container, false);
    }

    private BlePairActivity host() {
        return (BlePairActivity) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BleDevice device = requireArguments().getParcelable("bleDevice");
        ((TextView) view.findViewById(R.id.name)).setText(device == null ? "" : device.getName());
        statusView = view.findViewById(R.id.status);
        retryButton = view.findViewById(R.id.confirm);
        retryButton.setOnClickListener(v -> host().showResultFragment());
        view.findViewById(R.id.ib_close).setOnClickListener(v -> host().finish());
    }

    /**
     * The pairing failed: says so and offers a new search.
     */
    public void onPairFailed() {
        if (statusView != null) {
            statusView.setText(R.string.triton_pair_fail);
            retryButton.setVisibility(View.VISIBLE);
        }
    }
}
