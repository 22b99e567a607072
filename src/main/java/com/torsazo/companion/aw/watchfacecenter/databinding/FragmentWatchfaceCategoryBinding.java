/*
 * Inflates fragment_watchface_category, or binds an existing view, and finds its top bar and list
 * once so the fragment keeps them as fields. Every path reaches the private constructor, which
 * casts the root to LinearLayout.
 */
package com.torsazo.companion.aw.watchfacecenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.torsazo.companion.aw.watchfacecenter.widget.WatchfaceCenterTopBar;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of fragment_watchface_category, found once (as view binding generates it).
 */
public final class FragmentWatchfaceCategoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final WatchfaceCenterTopBar titleBar;
    public final RecyclerView recyclerView;

    private FragmentWatchfaceCategoryBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The title_bar id must sit on a WatchfaceCenterTopBar in the layout; if it sits on
        // another view type, the generic findViewById cast fails at this assignment.
        titleBar = rootView.findViewById(R.id.title_bar);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentWatchfaceCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentWatchfaceCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_watchface_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWatchfaceCategoryBinding((LinearLayout) root);
    }

    /**
     * bind inflates nothing, so the view passed in must already be this layout's root, not a child
     * of it or its container.
     */
    public static FragmentWatchfaceCategoryBinding bind(View rootView) {
        return new FragmentWatchfaceCategoryBinding((LinearLayout) rootView);
    }
}
