/*
 * Creates, configures and shows a menu popup anchored to a view. getPopup builds the popup lazily,
 * choosing CompactMenuPopup or DropdownMenuPopup from the screen's smaller side. At creation the
 * popup receives the helper's current anchor, callback, icon flag and gravity. On dismissal the
 * internal listener clears the popup so the next show builds a new one, then forwards to the
 * caller's listener; an anchor must be set before any show call.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MenuPopupHelper {
    public final Context context;
    public final MenuInput menu;
    public final boolean overlapAllowed;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public View anchorView;
    /**
     * Null until the popup is first shown, and null again after each dismissal.
     */
    public MenuPopup popup;
    public int gravity = Gravity.START;
    public PopupWindow.OnDismissListener dismissListener;
    public ItemListener.Callback2 callback;
    public boolean forceShowIcon;
    /**
     * Installed on every created popup, so dismissal always clears the popup before the caller's
     * listener runs.
     */
    public final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            MenuPopupHelper.this.onPopupDismissed();
        }
    };

    public MenuPopupHelper(Context context, MenuInput menu, View anchorView, boolean overlapAnchor, int popupStyleAttr) {
        // Uses 0 for the style resource.
        this(context, menu, anchorView, overlapAnchor, popupStyleAttr, 0);
    }

    public MenuPopupHelper(Context context, MenuInput menu, View anchorView, boolean overlapAnchor, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overlapAllowed = overlapAnchor;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public void setAnchorView(View anchor) {
        // Only affects popups created later; an existing popup keeps its anchor, and setGravity
        // behaves the same way.
        this.anchorView = anchor;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        // Forwarded to a live popup; otherwise the value is applied when the next popup is
        // created, and setCallback does the same.
        if (this.popup != null) {
            this.popup.setForceShowIcon(forceShowIcon);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCallback(ItemListener.Callback2 cb) {
        this.callback = cb;
        if (this.popup != null) {
            this.popup.setCallback(cb);
        }
    }

    public void show() {
        // Throws instead of returning false when no anchor is set.
        if (!this.tryShowAnchor()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    public boolean tryShowAnchor() {
        // An already showing popup is left where it is and counts as success.
        if (this.isShowing()) {
            return true;
        } else if (this.anchorView == null) {
            return false;
        } else {
            // Shows at the anchor's default position, without offsets.
            this.showAt(0, 0, false, false);
            return true;
        }
    }

    public boolean tryShowAt(int x, int y) {
        if (this.isShowing()) {
            return true;
        } else if (this.anchorView == null) {
            return false;
        } else {
            // Unlike tryShowAnchor, this applies the given x and y as offsets.
            this.showAt(x, y, true, true);
            return true;
        }
    }

    public final void showAt(int x, int y, boolean useOffsets, boolean transitionWithAnchor) {
        MenuPopup popup = this.getPopup();
        popup.x(transitionWithAnchor);
        if (useOffsets) {
            // Resolves START and END to LEFT and RIGHT using the anchor's layout direction; a
            // horizontal part of 5 (RIGHT) shifts x left by the anchor width.
            int gravity = GravityUtils.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(this.anchorView));
            if ((gravity & 7) == 5) {
                x -= this.anchorView.getWidth();
            }

            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // Half of 48dp in pixels: at density 2.0 that is 48*2/2 = 48, which gives a 96-pixel
            // square centered on x and y.
            int halfSize = (int) (48.0F * this.context.getResources().getDisplayMetrics().density / 2.0F);
            popup.s(new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize));
        }

        popup.show();
    }

    public void dismiss() {
        if (this.isShowing()) {
            this.popup.dismiss();
        }

    }

    public final MenuPopup createPopup() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point displaySize = new Point();
        // On API 17 and above the real size includes system decoration areas; older versions fall
        // back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(displaySize);
        } else {
            display.getSize(displaySize);
        }

        // When the smaller screen side reaches the dimension resource, CompactMenuPopup is chosen;
        // below it, DropdownMenuPopup is used.
        boolean isCompact = Math.min(displaySize.x, displaySize.y) >= this.context.getResources().getDimensionPixelSize(Dimens.compactMenuMinScreenWidth);
        MenuPopup popup;
        if (isCompact) {
            popup = new CompactMenuPopup(this.context, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overlapAllowed);
        } else {
            popup = new DropdownMenuPopup(this.context, this.menu, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overlapAllowed);
        }

        popup.m(this.menu);
        popup.setOnDismissListener(this.internalDismissListener);
        popup.setAnchorView(anchorView);
        popup.setCallback(callback);
        popup.setForceShowIcon(forceShowIcon);
        popup.setGravity(gravity);
        return popup;
    }

    public void onPopupDismissed() {
        // Clearing the popup first means a show called from the caller's listener builds a new
        // popup.
        this.popup = null;
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    public MenuPopup getPopup() {
        if (this.popup == null) {
            this.popup = this.createPopup();
        }

        return this.popup;
    }

    public boolean isShowing() {
        // Requires both an existing popup and one that reports it is showing.
        return this.popup != null && this.popup.isShowing();
    }
}
