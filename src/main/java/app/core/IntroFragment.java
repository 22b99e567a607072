/*
 * Shows the first recorder pairing page inside BlePairActivity. The confirm button moves the
 * activity to its result fragment, and the close button finishes the activity.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity;

/**
 * Recorder pairing, first page: how to make the pen discoverable; "next" starts the search.
 */
public class IntroFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recorder_pair_intro, container, false);
    }

    private BlePairActivity host() {
        // The cast assumes the host is a BlePairActivity. Any other host throws
        // ClassCastException, and a detached fragment returns null, so a click would then fail.
        return (BlePairActivity) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.confirm).setOnClickListener(v -> host().showResultFragment());
        view.findViewById(R.id.ib_close).setOnClickListener(v -> host().finish());
    }
}
