/*
 * Rebuilds a zzec from a Parcel laid out as tagged fields. It reads the header that gives the end
 * offset, then loops over field headers: field 2 becomes the int status code, field 3 a nested
 * zzdd, and any other id is skipped. Missing fields keep their defaults of 0 and null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzdd;
import com.google.android.gms.wearable.internal.zzec;

public final class ResponseCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readHeader(parcel);
        int statusCode = 0;
        zzdd content = null;
        while (parcel.dataPosition() < end) {
            final int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            final int fieldId = 0xFFFF & header;
            // A header of 0x00080003 masks to 3, so the nested-object branch runs.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipField(parcel, header);
                }
                else {
                    content = ParcelReader.readParcelable(parcel, header, zzdd.CREATOR);
                }
            }
            else {
                statusCode = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzec(statusCode, content);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return new zzec[n];
    }
}
