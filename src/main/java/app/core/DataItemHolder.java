package app.core;

import com.google.android.gms.wearable.DataItem;

/**
 * Pairs a type code with the held DataItem.
 */
public interface DataItemHolder {
     int getType();

     DataItem getDataItem();
}
