/*
 * Declares a pluggable rule object for item groups: it reports its id and enabled state, decides
 * whether items may be accepted or dropped, hears item updates, and saves and restores its state
 * as a Parcelable.
 */
package app.core;

import android.content.Context;
import android.os.Parcelable;

public interface ItemListener {
    void addCallback(Callback2 callback);

    int getId();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void onAttach(Context context, ItemGroup item);

    boolean acceptsItem(SubItemGroup item);

    boolean canAccept(ItemGroup item, GroupEntry target);

    boolean canDrop(ItemGroup item, GroupEntry slot);

    void onItemUpdated(ItemGroup item, boolean isDragging);

    Parcelable saveState();

    void restoreState(Parcelable state);

    interface Callback2 {
        boolean isAccepted(ItemGroup item);

        void onChanged(ItemGroup item, boolean isDragging);
    }
}
