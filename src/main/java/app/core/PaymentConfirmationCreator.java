/*
 * Parcelable creator that rebuilds PaymentConfirmation objects from a Parcel and allocates typed
 * arrays for them, as Android's Parcelable contract requires.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PaymentConfirmation;

public final class PaymentConfirmationCreator implements Parcelable.Creator
{
    public PaymentConfirmationCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PaymentConfirmation(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PaymentConfirmation[size];
    }
}
