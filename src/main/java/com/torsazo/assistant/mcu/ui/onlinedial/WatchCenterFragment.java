package com.torsazo.assistant.mcu.ui.onlinedial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;

/**
 * The online-dial tab of the watch-face centre. No dial catalogue is configured for this build, so
 * it shows its empty state.
 */
public class WatchCenterFragment extends Fragment {

    public static WatchCenterFragment newInstance() {
        return new WatchCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_center, container, false);
    }
}
