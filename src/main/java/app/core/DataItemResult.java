/*
 * Immutable pair of a Status and a DataItem, exposed through the Wearable DataApi.DataItemResult
 * interface. The getters return the constructor's references unchanged, and neither argument is
 * checked, so either may be null.
 */
package app.core;

import com.google.android.gms.wearable.DataApi;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataItem;

public final class DataItemResult implements DataApi.DataItemResult {
    public final Status status;
    public final DataItem dataItem;

    public DataItemResult(Status status, DataItem dataItem) {
        this.status = status;
        this.dataItem = dataItem;
    }

    @Override
    public final DataItem getDataItem() {
        return this.dataItem;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
