/*
 * Wraps the root LinearLayout of layout_watchface_info along with its logo image and its name and
 * price text views, which the constructor looks up once so that callers read fields instead of
 * searching. inflate builds the layout, and bind wraps a view that is already inflated, such as
 * the one nested in the detail header.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.torsazo.companion.aw.watchfacecenter.R;

/**
 * The views of layout_watchface_info, found once (as view binding generates it).
 */
public final class LayoutWatchfaceInfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivLogo;
    public final TextView tvName;
    public final TextView tvPrice;

    /**
     * Each lookup searches only below rootView, so all three views must be its descendants.
     */
    private LayoutWatchfaceInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivLogo = rootView.findViewById(R.id.iv_logo);
        tvName = rootView.findViewById(R.id.tv_name);
        tvPrice = rootView.findViewById(R.id.tv_price);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutWatchfaceInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutWatchfaceInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false gives the root that parent's layout params without adding
        // it; the root is added only below, when asked.
        View root = inflater.inflate(R.layout.layout_watchface_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutWatchfaceInfoBinding((LinearLayout) root);
    }

    public static LayoutWatchfaceInfoBinding bind(View rootView) {
        // The cast requires the given view to be the layout's LinearLayout root; any other view
        // type throws ClassCastException.
        return new LayoutWatchfaceInfoBinding((LinearLayout) rootView);
    }
}
