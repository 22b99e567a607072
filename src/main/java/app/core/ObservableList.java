/*
 * A List whose observers are told about whole-list changes or about changes to a range of
 * positions.
 */
package app.core;

import java.util.List;

public interface ObservableList<T> extends List<T> {

    /**
     * Each method receives the list as sender; range methods give a start position and a count,
     * and moves give a source, a target and a count.
     */
    abstract class OnListChangedCallback<T extends ObservableList> {
        public abstract void onChanged(T sender);
        public abstract void onItemRangeChanged(
                T sender, int positionStart, int itemCount);
        public abstract void onItemRangeInserted(
                T sender, int positionStart, int itemCount);
        public abstract void onItemRangeMoved(
                T sender, int fromPosition, int toPosition, int itemCount);
        public abstract void onItemRangeRemoved(
                T sender, int positionStart, int itemCount);
    }
}
