/*
 * Inflates fragment_watchface_list, whose root is itself a RecyclerView, and exposes that root.
 * Every path ends in the private constructor.
 */
package com.torsazo.companion.aw.watchfacecenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of fragment_watchface_list, found once (as view binding generates it).
 */
public final class FragmentWatchfaceListBinding implements ViewBinding {
    private final RecyclerView rootView;
    public final RecyclerView recyclerView;

    private FragmentWatchfaceListBinding(RecyclerView rootView) {
        this.rootView = rootView;
        // findViewById checks the root's own id first. If the root carries recycler_view, this
        // field is the same object as the root; otherwise it is a matching child, or null.
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static FragmentWatchfaceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentWatchfaceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_watchface_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // This cast fails if the layout's root is ever changed to something other than a
        // RecyclerView.
        return new FragmentWatchfaceListBinding((RecyclerView) root);
    }

    public static FragmentWatchfaceListBinding bind(View rootView) {
        return new FragmentWatchfaceListBinding((RecyclerView) rootView);
    }
}
