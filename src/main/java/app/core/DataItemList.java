package app.core;

import com.google.android.gms.wearable.DataItem;

import java.util.ArrayList;

/**
 * The data items of the Wear network, frozen so they outlive the buffer they came in.
 */
public class DataItemList extends ArrayList<DataItem> {
}
