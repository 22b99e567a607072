/*
 * Wraps layout_empty_watchface, whose whole content is a single TextView root, so callers set its
 * text through getRoot. Instances come from inflate or from bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of layout_empty_watchface, found once (as view binding generates it).
 */
public final class LayoutEmptyWatchfaceBinding implements ViewBinding {
    private final TextView rootView;

    /**
     * No child lookups are needed, because the root itself is the only view.
     */
    private LayoutEmptyWatchfaceBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static LayoutEmptyWatchfaceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root takes layout params from parent and is added to it only when attachToParent is
     * true. In that case parent must be non-null.
     */
    public static LayoutEmptyWatchfaceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_empty_watchface, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutEmptyWatchfaceBinding((TextView) root);
    }

    /**
     * rootView must be a TextView, or the cast throws ClassCastException.
     */
    public static LayoutEmptyWatchfaceBinding bind(View rootView) {
        return new LayoutEmptyWatchfaceBinding((TextView) rootView);
    }
}
