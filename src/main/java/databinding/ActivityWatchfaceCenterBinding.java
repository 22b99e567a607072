/*
 * Wraps the activity_watchface_center layout, whose FrameLayout root exposes no child views; an
 * instance comes from inflating the layout or from wrapping a view that is already inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of activity_watchface_center, found once (as view binding generates it).
 */
public final class ActivityWatchfaceCenterBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * The constructor is private, so instances come only from inflate and bind.
     */
    private ActivityWatchfaceCenterBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityWatchfaceCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWatchfaceCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_watchface_center, parent, false);
        // The layout is inflated against parent but not attached, so the root takes its layout
        // params from parent. When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityWatchfaceCenterBinding((FrameLayout) root);
    }

    /**
     * rootView must be the layout's FrameLayout root, or the cast throws ClassCastException.
     */
    public static ActivityWatchfaceCenterBinding bind(View rootView) {
        return new ActivityWatchfaceCenterBinding((FrameLayout) rootView);
    }
}
