/*
 * Rebuilds an AccountChangeEventsResponse from a Parcel for the Parcelable creator contract.
 * createFromParcel reads the object header to learn where the object ends. It then loops over
 * tagged fields up to that position, keeping the version code and typed event list it finds.
 * Finally it checks the end position and constructs the response.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.AccountChangeEvent;
import com.google.android.gms.auth.AccountChangeEventsResponse;

import java.util.ArrayList;

public final class AccountChangeEventsResponseCreator
  implements Parcelable.Creator {
  public final Object[] newArray(int size){
   return new AccountChangeEventsResponse[size];
 }
 
 public final Object createFromParcel(Parcel parcel) {
   int end = ParcelReader.validateObjectHeader(parcel);
   int versionCode = 0;
   ArrayList events = null;
   while(parcel.dataPosition() < end) {
     int header = parcel.readInt();
     // The low 16 bits of each header are the field id: 1 holds the version code and 2 holds the
     // event list.
     switch(65535 & header) {
       case 1:
         versionCode = ParcelReader.readInt(parcel,header);
         break;
       case 2:
         events = ParcelReader.createTypedList(parcel,header,
                 AccountChangeEvent.CREATOR);
         break;
        default: 
         // Unknown ids are skipped rather than rejected, and a field that never appears leaves
         // versionCode at 0 or events at null.
         ParcelReader.skipUnknownField(parcel,header);
     }
   }
   ParcelReader.ensureAtEnd(parcel,end);
   return new AccountChangeEventsResponse(versionCode,events);
 }
 
}
