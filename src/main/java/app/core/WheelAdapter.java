package app.core;

import java.util.List;

/**
 * The items of a wheel; an item that is a PickerItem shows its picker text, others their string.
 */
public class WheelAdapter<T> {
    public final List<T> items;

    public WheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public String getItemText(int index) {
        T item = items.get(index);
        return item instanceof PickerItem ? ((PickerItem) item).getPickerViewText() : String.valueOf(item);
    }
}
