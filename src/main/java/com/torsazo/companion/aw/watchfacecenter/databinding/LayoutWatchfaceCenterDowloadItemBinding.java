/*
 * Inflates or binds layout_watchface_center_dowload_item and finds its preview image, name, status
 * text and two icons once. An adapter can then keep the binding with each row instead of searching
 * the views on every bind. The root must be a LinearLayout.
 */
package com.torsazo.companion.aw.watchfacecenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of layout_watchface_center_dowload_item, found once (as view binding generates it).
 */
public final class LayoutWatchfaceCenterDowloadItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivContent;
    public final TextView tvWatchFaceName;
    public final TextView tvStatus;
    public final ImageView ivUsingLabel;
    public final ImageView ivFavorite;

    private LayoutWatchfaceCenterDowloadItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivContent = rootView.findViewById(R.id.iv_content);
        tvWatchFaceName = rootView.findViewById(R.id.tv_watch_face_name);
        tvStatus = rootView.findViewById(R.id.tv_status);
        // ivUsingLabel and ivFavorite are separate views, so a row can show either one, both or
        // neither.
        ivUsingLabel = rootView.findViewById(R.id.iv_using_label);
        ivFavorite = rootView.findViewById(R.id.iv_favorite);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutWatchfaceCenterDowloadItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutWatchfaceCenterDowloadItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Inside a RecyclerView adapter attachToParent
        // stays false, because RecyclerView attaches the rows itself.
        View root = inflater.inflate(R.layout.layout_watchface_center_dowload_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutWatchfaceCenterDowloadItemBinding((LinearLayout) root);
    }

    public static LayoutWatchfaceCenterDowloadItemBinding bind(View rootView) {
        return new LayoutWatchfaceCenterDowloadItemBinding((LinearLayout) rootView);
    }
}
