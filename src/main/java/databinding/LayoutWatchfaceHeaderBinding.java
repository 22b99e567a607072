/*
 * Holds the views of layout_watchface_header: an auto-scrolling banner pager and its page
 * indicator inside a FrameLayout root. The constructor finds them by id once. Instances come from
 * inflate or from bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.torsazo.android.common.ui.view.autoviewpager.AutoScrollViewPager;
import com.torsazo.android.common.ui.widget.DiscoveryPageIndicator;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of layout_watchface_header, found once (as view binding generates it).
 */
public final class LayoutWatchfaceHeaderBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final AutoScrollViewPager bannerPager;
    public final DiscoveryPageIndicator bannerIndicator;

    /**
     * An id missing from the layout leaves its field null, because findViewById returns null for
     * it.
     */
    private LayoutWatchfaceHeaderBinding(FrameLayout rootView) {
        this.rootView = rootView;
        bannerPager = rootView.findViewById(R.id.banner_pager);
        bannerIndicator = rootView.findViewById(R.id.banner_indicator);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutWatchfaceHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root takes layout params from parent and is added to it only when attachToParent is
     * true. In that case parent must be non-null.
     */
    public static LayoutWatchfaceHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_watchface_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutWatchfaceHeaderBinding((FrameLayout) root);
    }

    /**
     * rootView must be a FrameLayout, or the cast throws ClassCastException.
     */
    public static LayoutWatchfaceHeaderBinding bind(View rootView) {
        return new LayoutWatchfaceHeaderBinding((FrameLayout) rootView);
    }
}
