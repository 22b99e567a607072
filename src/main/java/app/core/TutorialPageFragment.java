/*
 * A tutorial page whose layout resource travels in its arguments bundle. newInstance stores it and
 * onCreateView inflates it, so the page can be rebuilt when the system recreates the fragment.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * One page of the recorder tutorial: the layout it is made with.
 */
public class TutorialPageFragment extends Fragment {
    private static final String ARG_LAYOUT = "layout";

    public static TutorialPageFragment newInstance(int layoutRes) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without newInstance. attachToRoot is
        // false because the fragment manager adds the view to the container itself.
        return inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
    }
}
