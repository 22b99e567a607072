package app.core;

/**
 * Pairs a type code with the held DataItem.
 */
public interface DataItemHolder {
     int getType();

     DataItem getDataItem();
}
