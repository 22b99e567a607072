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
     * Before API 21 PopupWindow cannot overlap its anchor. The flag is kept here instead and
     * applied by moving the y offset up by the anchor height.
     */
    public static final boolean LEGACY_API = (Build.VERSION.SDK_INT < 21);
    public boolean anchored;

    public AnchoredPopupWindow(Context context, AttributeSet attributeSet, int n, int n2) {
        super(context, attributeSet, n, n2);
        this.initAttributes(context, attributeSet, n, n2);
    }

    public final void initAttributes(Context context, AttributeSet attributeSet, int n, int n2) {
        TintTypedArray p32 = TintTypedArray.obtainStyledAttributes(context, attributeSet, StyleableAttrs.POPUP_WINDOW_ATTRS, n, n2);
        // Set only when the attribute is present, so the platform default stays otherwise.
        if (p32.hasValue(StyleableAttrs.POPUP_WINDOW_OVERLAP_ANCHOR)) {
            this.setAnchored(p32.getBoolean(StyleableAttrs.POPUP_WINDOW_OVERLAP_ANCHOR, false));
        }
        this.setBackgroundDrawable(p32.getDrawable(StyleableAttrs.POPUP_WINDOW_BACKGROUND));
        // The attributes must not be read after recycle.
        p32.recycle();
    }

    public final void setAnchored(boolean bl2) {
        if (LEGACY_API) {
            this.anchored = bl2;
            return;
        }
        PopupWindowCompat.setOverlapAnchor(this, bl2);
    }

    @Override
    public void showAsDropDown(View view, int n, int n2) {
        if (LEGACY_API && this.anchored) {
            // Example: a 48px anchor with yoff 0 gives -48, so the popup's top lines up with the
            // anchor's top.
            n2 -= view.getHeight();
        }
        super.showAsDropDown(view, n, n2);
    }

    @Override
    public void showAsDropDown(View view, int n, int n2, int n3) {
        int n4 = n2;
        if (LEGACY_API) {
            n4 = n2;
            if (this.anchored) {
                n4 = n2 - view.getHeight();
            }
        }
        super.showAsDropDown(view, n, n4, n3);
    }

    @Override
    public void update(View view, int n, int n2, int n3, int n4) {
        int n5 = n2;
        if (LEGACY_API) {
            n5 = n2;
            if (this.anchored) {
                n5 = n2 - view.getHeight();
            }
        }
        super.update(view, n, n5, n3, n4);
    }
}
