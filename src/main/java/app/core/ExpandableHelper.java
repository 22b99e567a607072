/*
 * Keeps the expanded flag and component id hint for a view that was passed in as an
 * ExpandableWidget, and saves and restores both through a Bundle. When the state is restored as
 * expanded, it tells a CoordinatorLayout parent, so views that depend on this one can react.
 * restoreState expects the keys that saveState writes; missing keys fall back to false and 0.
 */
package app.core;

import com.google.android.material.expandable.ExpandableWidget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {
    public boolean expanded = false;
    public int expandedComponentIdHint = 0;
    public final View view;

    public ExpandableHelper(ExpandableWidget expandable) {
        // The widget must also be a View, or this cast throws ClassCastException.
        view = (View) expandable;
    }

    public final void notifyParentLayout() {
        ViewParent parent = view.getParent();
        // Any other parent, or no parent, makes this a no-op.
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.dispatchDependentViewsChanged(view);
        }
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void restoreState(Bundle bundle) {
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            notifyParentLayout();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(int i) {
        expandedComponentIdHint = i;
    }
}
