/*
 * A PopupWindow that can be drawn over its anchor view rather than below it, on every API level.
 * From Lollipop on, the flag goes to PopupWindowCompat. On older releases it is kept in the
 * anchored field, and every drop-down show and anchored update then moves the popup up by the
 * anchor's height. The flag comes from the styled attributes read in the constructor, along with
 * the background.
 */
package app.core;

import androidx.core.widget.PopupWindowCompat;

import androidx.appcompat.widget.TintTypedArray;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class AnchoredPopupWindow extends PopupWindow {
    /**
     * Computed once when the class loads and checked on every show or update call.
     */
    public static final boolean LEGACY_API = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    /**
     * Only set on pre-Lollipop devices; on newer ones it stays false, so the overrides below never
     * shift the offset there.
     */
    public boolean anchored;

    public AnchoredPopupWindow(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.initAttributes(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public final void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(context, attributeSet, StyleableAttrs.POPUP_WINDOW_ATTRS, defStyleAttr, defStyleRes);
        // The overlap setting changes only if the attribute is present; otherwise the platform
        // default is left alone.
        if (attributes.hasValue(StyleableAttrs.POPUP_WINDOW_OVERLAP_ANCHOR)) {
            this.setAnchored(attributes.getBoolean(StyleableAttrs.POPUP_WINDOW_OVERLAP_ANCHOR, false));
        }
        this.setBackgroundDrawable(attributes.getDrawable(StyleableAttrs.POPUP_WINDOW_BACKGROUND));
        // The TintTypedArray is recycled once the values are read, so it must not be touched after
        // this line.
        attributes.recycle();
    }

    public final void setAnchored(boolean overlapAnchor) {
        // Older releases have no overlap-anchor support, so the flag is only stored here and
        // applied through the offset adjustment in the overrides.
        if (LEGACY_API) {
            this.anchored = overlapAnchor;
            return;
        }
        PopupWindowCompat.setOverlapAnchor(this, overlapAnchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (LEGACY_API && this.anchored) {
            // Example: with an anchor 48 px tall and yoff 0, the popup is shown at yoff -48, so
            // its top lines up with the anchor's top instead of its bottom.
            yoff -= anchor.getHeight();
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        int adjustedYoff = yoff;
        // Same legacy adjustment as the three-argument overload, so both drop-down entry points
        // behave alike.
        if (LEGACY_API) {
            adjustedYoff = yoff;
            if (this.anchored) {
                adjustedYoff = yoff - anchor.getHeight();
            }
        }
        super.showAsDropDown(anchor, xoff, adjustedYoff, gravity);
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        int adjustedYoff = yoff;
        // Repositioning applies the same shift, so an anchored popup keeps overlapping after an
        // update.
        if (LEGACY_API) {
            adjustedYoff = yoff;
            if (this.anchored) {
                adjustedYoff = yoff - anchor.getHeight();
            }
        }
        super.update(anchor, xoff, adjustedYoff, width, height);
    }
}
