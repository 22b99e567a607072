package app.core;

/**
 * An item that says how a wheel shows it.
 */
public interface PickerItem {
    String getPickerViewText();
}
