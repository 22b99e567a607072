package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding:viewbinding (not served here): the one interface that every
 * generated *Binding class implements.
 */
public interface ViewBinding {
    View getRoot();
}
