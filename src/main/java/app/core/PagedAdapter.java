package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * This adapter wraps around a collection of items to turn it into a paged
 * view. It displays a stream of items rather than the whole collection - to create cyclical
 * list use <code>setLooping(true)</code>.
 * <p/>
 * <p>Paged view is useful when you want to snap to or focus on only one item at the time.
 * This particular use of this adapters allows you to use arbitrary view to display on given
 * page.</p>
 *
 * @param <T> type of item in underlying collection
 */
public abstract class PagedAdapter<T> extends BaseAdapter {

    /**
     * Underlying collection.
     */
    public List<T> items = null;

    public boolean looping = false;
    /**
     * Padding pages around the data. With 3, there is one blank page before the items and one
     * after.
     */
    public int offscreenCount = 3;

    /**
     * Disable all
     */
    public boolean allDisabled = false;

    /**
     * The selectedItemPosition Item position
     */
    public int selectedPosition = -1;

    /**
     * Get view of desired position. This has exactly same contract like {@link #getView(int, android.view.View, android.view.ViewGroup)},
     * but you can assume that you can expect current page item to be passed to you rather than
     * view position
     *
     * @param position    view position - use this to check if it is next, current or previous view
     * @param convertView view that can be reused
     * @param parent      parent view of your view
     * @return the view you want to see on this page
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Dis/Enable all item
     * @param disabled Dis/Enable item
     * @return Paged adapter
     */
    @SuppressWarnings("unused")
    public final PagedAdapter setAllDisabled(boolean disabled) {
        // Notifies only on an actual change.
        if (disabled != allDisabled) {
            allDisabled = disabled;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * To set the selectedItemPosition pos, will be work with {@link PagedAdapter#setAllDisabled(boolean)}
     * @param pos Adapter item position
     */
    public final void setSelectedPosition(int pos) {
        // No notify here. The value takes effect only through isEnabled.
        selectedPosition = pos;
        // Base on isEnabled do the real user action deny.
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !allDisabled;
    }

    /**
     * Set list of items to display
     *
     * @param items to display
     * @return instance of <code>PagedAdapter</code> to chain calls (it's builder-like)
     */
    public final PagedAdapter setItems(List<T> items) {
        this.items = items;
        super.notifyDataSetChanged();
        return this;
    }

    /**
     * Set looping property
     *
     * @param looping boolean property
     * @return instance to chain calls
     */
    public final PagedAdapter setLooping(boolean looping) {
        if (looping != this.looping) {
            this.looping = looping;
            super.notifyDataSetChanged();
        }

        return this;
    }

    /**
     * Set number of offscreen items to generate (and keep in view).
     *
     * @param numOffscreenPages number for offscreen pages to generate
     * @return instance to chain calls
     */
    public final PagedAdapter setOffscreenCount(int numOffscreenPages) {
        offscreenCount = numOffscreenPages;
        super.notifyDataSetChanged();
        return this;
    }

    @Override
    public final int getCount() {
        if (looping) {
            // Effectively endless list; positions map back through modulo the item count.
            return CollectionUtils.isEmpty(items) ? 0 : Integer.MAX_VALUE;
        }
        // Example: 5 items with offscreenCount 3 gives 5 + 2 = 7 positions.
        return CollectionUtils.isEmpty(items) ? 0 : (items.size() + (offscreenCount - 1));
    }

    @Override
    public final T getItem(int position) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        if (looping) {
            return items.get(position % items.size());
        }
        int dataPosition = position - offscreenCount / 2;
        return dataPosition >= 0 && dataPosition < items.size() ? items.get(dataPosition) : null;
    }

    @Override
    public final long getItemId(int position) {
        return CollectionUtils.isEmpty(items) ? position : position % items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int dataPosition;
        if (looping) {
            dataPosition = position % items.size();
        } else {
            // Example: with offscreenCount 3 and 5 items, positions 1 to 5 map to items 0 to 4,
            // and positions 0 and 6 are padding.
            if (position >= offscreenCount / 2 && position < (items.size() + offscreenCount / 2)) {
                dataPosition = position - offscreenCount / 2;
            } else {
                dataPosition = -1;
            }
        }
        View view;
        if (dataPosition == -1) {
            // Padding pages still build item 0's view so they have the same layout, then are
            // hidden below.
            view = getItemView(0, convertView, parent);
        } else {
            view = getItemView(dataPosition, convertView, parent);
        }
        if (!looping) {
            if (dataPosition == -1) {
                // INVISIBLE keeps the padding page's space in the layout.
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Deny all user action
        if (allDisabled) {
            if (looping) {
                return position % items.size() == selectedPosition;
            } else {
                return position == offscreenCount / 2 + selectedPosition;
            }
        }
        // Outside allDisabled mode, every position reports enabled.
        return true;
    }

    @Deprecated
    @Override
    public final void notifyDataSetChanged() {
        // The setters above already notify when needed.
        super.notifyDataSetChanged();
    }

    @Deprecated
    @Override
    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }
}
