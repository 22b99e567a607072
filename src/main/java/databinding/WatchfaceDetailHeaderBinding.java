/*
 * Wraps watchface_detail_header, a LinearLayout whose developer and description texts, tag
 * container and nested info block are found once when the binding is made. The nested block is
 * wrapped by LayoutWatchfaceInfoBinding.bind, so its logo, name and price are reached through
 * watchfaceInfo. inflate builds the layout; bind wraps an existing root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of watchface_detail_header, found once (as view binding generates it).
 */
public final class WatchfaceDetailHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LayoutWatchfaceInfoBinding watchfaceInfo;
    public final TextView tvDeveloper;
    public final TextView tvDescription;
    public final ViewGroup tagContainer;

    private WatchfaceDetailHeaderBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The included info layout gets its own binding, so its children are searched within that
        // subtree, and the view with this id must be a LinearLayout for bind's cast to pass.
        watchfaceInfo = LayoutWatchfaceInfoBinding.bind(rootView.findViewById(R.id.watchface_info));
        tvDeveloper = rootView.findViewById(R.id.tv_developer);
        tvDescription = rootView.findViewById(R.id.tv_description);
        tagContainer = rootView.findViewById(R.id.tag_container);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WatchfaceDetailHeaderBinding inflate(LayoutInflater inflater) {
        // With no parent and no attaching, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static WatchfaceDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens below, on request.
        View root = inflater.inflate(R.layout.watchface_detail_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WatchfaceDetailHeaderBinding((LinearLayout) root);
    }

    public static WatchfaceDetailHeaderBinding bind(View rootView) {
        return new WatchfaceDetailHeaderBinding((LinearLayout) rootView);
    }
}
