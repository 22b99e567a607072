/*
 * Holds the views of fragment_watchface_center_home: a search bar, a banner area with an
 * auto-scrolling pager and a page indicator, a tab layout and a ViewPager2. The constructor finds
 * each view by id once. An instance comes from inflate, which builds the layout from the inflater,
 * or from bind, which wraps a root that is already inflated. Either way, getRoot returns the
 * LinearLayout that holds them all.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.torsazo.android.common.ui.view.autoviewpager.AutoScrollViewPager;
import com.torsazo.android.common.ui.widget.DiscoveryPageIndicator;
import com.torsazo.companion.aw.watchfacecenter.widget.WatchfaceCenterSearchBar;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of fragment_watchface_center_home, found once (as view binding generates it).
 */
public final class FragmentWatchfaceCenterHomeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final WatchfaceCenterSearchBar searchBar;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    public final View bannerLayout;
    public final AutoScrollViewPager bannerPager;
    public final DiscoveryPageIndicator bannerIndicator;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    /**
     * Each lookup is independent of the others; an id absent from the layout leaves only that
     * field null.
     */
    private FragmentWatchfaceCenterHomeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        searchBar = rootView.findViewById(R.id.search_bar);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        bannerPager = rootView.findViewById(R.id.banner_pager);
        bannerIndicator = rootView.findViewById(R.id.banner_indicator);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root's layout_ attributes are not applied until it is added to a
     * container.
     */
    public static FragmentWatchfaceCenterHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated against parent for its layout params but is added only when
     * attachToParent is true. In that case parent must be non-null.
     */
    public static FragmentWatchfaceCenterHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_watchface_center_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWatchfaceCenterHomeBinding((LinearLayout) root);
    }

    /**
     * rootView must be the layout's LinearLayout root, or the cast throws ClassCastException.
     */
    public static FragmentWatchfaceCenterHomeBinding bind(View rootView) {
        return new FragmentWatchfaceCenterHomeBinding((LinearLayout) rootView);
    }
}
