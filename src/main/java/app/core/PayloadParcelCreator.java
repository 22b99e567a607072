/*
 * Rebuilds a zzfe from a Parcel laid out as a header followed by tagged fields. It reads fields 2
 * to 5, skips any other field, then checks that reading stopped where the header said.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzfe;

public final class PayloadParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int field2 = 0;
        String field3 = null;
        byte[] field4 = null;
        String field5 = null;
        // Reading stops at the end position returned by readHeader, not at the parcel's own end.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits select the field; a header of 0x00100004, for example, selects
            // field 4.
            int fieldId = 65535 & header;
            if (fieldId == 2) {
                field2 = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                field3 = ParcelReader.readString(parcel, header);
            } else if (fieldId == 4) {
                field4 = ParcelReader.readByteArray(parcel, header);
            } else if (fieldId != 5) {
                ParcelReader.skipField(parcel, header);
            } else {
                field5 = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Fields absent from the parcel keep their defaults, 0 or null.
        return new zzfe(field2, field3, field4, field5);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzfe[size];
    }
}
