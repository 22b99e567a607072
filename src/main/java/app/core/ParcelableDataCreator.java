/*
 * Reads a parcel written as a header-bounded object and builds a zzdd from three optional fields,
 * leaving any absent field as null; newArray supplies typed arrays for the Parcelable machinery.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzdd;

public final class ParcelableDataCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      Uri uri = null;
      Bundle bundle = null;
      byte[] data = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The low 16 bits of each header pick the field: 2 is a Uri, 4 a Bundle and 5 a byte
         // array. Any other id is skipped, so unknown fields do not stop parsing.
         switch(65535 & header) {
         case 2:
            uri = ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
            break;
         case 4:
            bundle = ParcelReader.createBundle(parcel, header);
            break;
         case 5:
            data = ParcelReader.createByteArray(parcel, header);
            break;
         default:
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new zzdd(uri, bundle, data);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzdd[size];
   }
}
