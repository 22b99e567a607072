/*
 * Parcelable creator for PayPalItem: rebuilds one through its parcel constructor and makes typed
 * arrays of the requested size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PayPalItem;

public final class PayPalItemCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new PayPalItem(parcel, (byte)0);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PayPalItem[size];
   }
}
