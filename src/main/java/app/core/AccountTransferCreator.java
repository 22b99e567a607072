/*
 * Rebuilds a zzr from a field-tagged parcel: each field starts with an int header whose low 16
 * bits give the field id, and ids 1 to 4 fill the version code, a zzt and two strings. Any other
 * id is skipped. The set of ids actually read is passed to zzr along with the values, so absent
 * fields stay distinguishable from default values.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzr;
import com.google.android.gms.auth.api.accounttransfer.zzt;
import com.google.android.gms.internal.zzbgn;

import java.util.HashSet;
import java.util.Set;

public final class AccountTransferCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Reading stops at end; finishing anywhere but exactly there raises zzbgn below.
      int end = ParcelReader.readHeader(parcel);
      Set<Integer> presentFields = new HashSet<>();
      int versionCode = 0;
      zzt info = null;
      String firstString = null;
      String secondString = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch(65535 & header) {
         case 1:
            versionCode = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            info = ParcelReader.readParcelable(parcel, header, zzt.CREATOR);
            break;
         case 3:
            firstString = ParcelReader.readString(parcel, header);
            break;
         case 4:
            secondString = ParcelReader.readString(parcel, header);
            break;
         // continue skips the bookkeeping switch, so unknown ids never reach presentFields; that
         // switch casts to char, which keeps the same low 16 bits as the mask here.
         default:
            ParcelReader.skipField(parcel, header);
            continue;
         }

         // Remember which field ids were present in the parcel.
         switch((char)header) {
         case 1:
            presentFields.add(1);
            break;
         case 2:
            presentFields.add(2);
            break;
         case 3:
            presentFields.add(3);
            break;
         case 4:
            presentFields.add(4);
            break;
         default:
         }
      }

      // A field whose declared size carried the position past end is reported instead of returning
      // a partial object.
      if (parcel.dataPosition() != end) {
         StringBuilder message = new StringBuilder(37);
         message.append("Overread allowed size end=");
         message.append(end);
         throw new zzbgn(message.toString(), parcel);
      } else {
         return new zzr(presentFields, versionCode, info, firstString, secondString);
      }
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzr[size];
   }
}
