/*
 * Rebuilds a zzee from a parcel laid out in tagged fields read through ParcelReader: field 2
 * supplies an int, field 3 a ParcelFileDescriptor, and every other field is skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzee;

public final class WearDataCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zzee[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int nHeader = ParcelReader.readHeader(parcel);
        int n = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        while (parcel.dataPosition() < nHeader) {
            int nHeader1 = parcel.readInt();
            // The low 16 bits of each header select the field id; unknown ids are skipped so that
            // extra fields do not stop parsing, and absent fields leave 0 and null.
            switch (65535 & nHeader1) {
                case 2:
                    n = ParcelReader.readInt(parcel, nHeader1);
                    break;
                case 3:
                    parcelFileDescriptor = ParcelReader.readParcelable(parcel, nHeader1,
                            ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, nHeader1);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, nHeader);
        return new zzee(n, parcelFileDescriptor);
    }
}
