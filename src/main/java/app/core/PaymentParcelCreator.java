/*
 * Parcelable creator that builds du objects through du's parcel constructor and allocates du
 * arrays of the requested size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentParcelCreator implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new com.paypal.android.sdk.payments.du(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new com.paypal.android.sdk.payments.du[i];
    }
}
