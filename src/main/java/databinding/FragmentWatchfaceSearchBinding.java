/*
 * Holds the views of fragment_watchface_search: a top bar, a keyword field with clear and search
 * controls, a hot-search area, tag containers, no-result tips and a tags recycler view. The
 * constructor finds each view by id once, so callers read fields instead of searching the tree.
 * Instances come from inflate or from bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.torsazo.companion.aw.watchfacecenter.widget.WatchfaceCenterTopBar;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of fragment_watchface_search, found once (as view binding generates it).
 */
public final class FragmentWatchfaceSearchBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final WatchfaceCenterTopBar topBar;
    public final EditText etKeyword;
    /**
     * Typed only as View, like search, hotSearchLayout and noresultTips, so only View methods are
     * available on them without a cast.
     */
    public final View clear;
    public final View search;
    public final View hotSearchLayout;
    /**
     * Typed as ViewGroup, like tagsContainer, so child views can be added to or removed from it.
     */
    public final ViewGroup tagsLayout;
    public final View noresultTips;
    public final ViewGroup tagsContainer;
    public final RecyclerView tagsRecyclerView;

    /**
     * An id the layout lacks leaves its field null, because findViewById returns null for it.
     */
    private FragmentWatchfaceSearchBinding(LinearLayout rootView) {
        this.rootView = rootView;
        topBar = rootView.findViewById(R.id.top_bar);
        etKeyword = rootView.findViewById(R.id.et_keyword);
        clear = rootView.findViewById(R.id.clear);
        search = rootView.findViewById(R.id.search);
        hotSearchLayout = rootView.findViewById(R.id.hot_search_layout);
        tagsLayout = rootView.findViewById(R.id.tags_layout);
        noresultTips = rootView.findViewById(R.id.noresult_tips);
        tagsContainer = rootView.findViewById(R.id.tags_container);
        tagsRecyclerView = rootView.findViewById(R.id.tags_recycler_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentWatchfaceSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root gets layout params from parent but is added to it only when attachToParent is true.
     * In that case parent must be non-null.
     */
    public static FragmentWatchfaceSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_watchface_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWatchfaceSearchBinding((LinearLayout) root);
    }

    /**
     * rootView must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static FragmentWatchfaceSearchBinding bind(View rootView) {
        return new FragmentWatchfaceSearchBinding((LinearLayout) rootView);
    }
}
