/*
 * Holds the views of fragment_downloaded_watchface: a top bar, a swipe-refresh layout and a
 * recycler view. The constructor looks each one up by id once, so callers read fields instead of
 * searching the tree. Instances come from inflate, which builds the layout, or from bind, which
 * wraps a root that is already inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.torsazo.companion.aw.watchfacecenter.widget.WatchfaceCenterTopBar;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of fragment_downloaded_watchface, found once (as view binding generates it).
 */
public final class FragmentDownloadedWatchfaceBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final WatchfaceCenterTopBar topBar;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    /**
     * findViewById returns null when the root holds no view with that id, so an id missing from
     * the layout leaves its field null.
     */
    private FragmentDownloadedWatchfaceBinding(LinearLayout rootView) {
        this.rootView = rootView;
        topBar = rootView.findViewById(R.id.top_bar);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDownloadedWatchfaceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false, the root still gets layout params from parent but is not added to
     * it. With true, the root is added to parent, which must then be non-null.
     */
    public static FragmentDownloadedWatchfaceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_downloaded_watchface, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentDownloadedWatchfaceBinding((LinearLayout) root);
    }

    /**
     * rootView must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static FragmentDownloadedWatchfaceBinding bind(View rootView) {
        return new FragmentDownloadedWatchfaceBinding((LinearLayout) rootView);
    }
}
