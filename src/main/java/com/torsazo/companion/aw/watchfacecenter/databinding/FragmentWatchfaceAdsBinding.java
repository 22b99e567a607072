/*
 * Inflates fragment_watchface_ads, or wraps a copy that is already inflated, and looks up its five
 * child views once so callers read fields instead of calling findViewById. Both inflate overloads
 * and bind end in the private constructor. The root must be a CoordinatorLayout, or the cast there
 * throws ClassCastException.
 */
package com.torsazo.companion.aw.watchfacecenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of fragment_watchface_ads, found once (as view binding generates it).
 */
public final class FragmentWatchfaceAdsBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final ImageView banner;
    public final Toolbar toolbar;
    public final TextView description;
    public final RecyclerView recyclerView;

    private FragmentWatchfaceAdsBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        // If the layout lacks one of these ids, its field is left null, and the failure shows up
        // only where that field is first used.
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        banner = rootView.findViewById(R.id.banner);
        toolbar = rootView.findViewById(R.id.toolbar);
        description = rootView.findViewById(R.id.description);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FragmentWatchfaceAdsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentWatchfaceAdsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, so parent supplies only the layout params.
        // When attachToParent is true the view is added by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_watchface_ads, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWatchfaceAdsBinding((CoordinatorLayout) root);
    }

    public static FragmentWatchfaceAdsBinding bind(View rootView) {
        return new FragmentWatchfaceAdsBinding((CoordinatorLayout) rootView);
    }
}
