/*
 * Holds the views of layout_watchface_center_item: a card with a logo and a label, a content area
 * with a name, a feature area with two texts, and an operate button with its text. The constructor
 * looks each one up by id once, so callers read fields instead of searching the tree. Instances
 * come from inflate or from bind.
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
 * The views of layout_watchface_center_item, found once (as view binding generates it).
 */
public final class LayoutWatchfaceCenterItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout cardLayout;
    public final ImageView logoImage;
    public final TextView labelText;
    public final LinearLayout contentLayout;
    public final TextView nameText;
    /**
     * Typed only as View, like operateButton, so only View methods are available on them without a
     * cast.
     */
    public final View featureLayout;
    public final TextView featureFirstText;
    public final TextView featureSecondText;
    public final View operateButton;
    public final TextView operateText;

    /**
     * findViewById returns null for an id the layout lacks, which leaves that field null.
     */
    private LayoutWatchfaceCenterItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        cardLayout = rootView.findViewById(R.id.card_layout);
        logoImage = rootView.findViewById(R.id.logo_image);
        labelText = rootView.findViewById(R.id.label_text);
        contentLayout = rootView.findViewById(R.id.content_layout);
        nameText = rootView.findViewById(R.id.name_text);
        featureLayout = rootView.findViewById(R.id.feature_layout);
        featureFirstText = rootView.findViewById(R.id.feature_first_text);
        featureSecondText = rootView.findViewById(R.id.feature_second_text);
        operateButton = rootView.findViewById(R.id.operate_button);
        operateText = rootView.findViewById(R.id.operate_text);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutWatchfaceCenterItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root gets layout params from parent but is added to it only when attachToParent is true.
     * In that case parent must be non-null.
     */
    public static LayoutWatchfaceCenterItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_watchface_center_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutWatchfaceCenterItemBinding((LinearLayout) root);
    }

    /**
     * rootView must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static LayoutWatchfaceCenterItemBinding bind(View rootView) {
        return new LayoutWatchfaceCenterItemBinding((LinearLayout) rootView);
    }
}
