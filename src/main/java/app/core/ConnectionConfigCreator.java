/*
 * Rebuilds a zzdt from a SafeParcel-encoded Parcel for the Parcelable machinery, reading one int
 * and two booleans by field id. newArray only allocates the typed array that Parcelable requires.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzdt;

public final class ConnectionConfigCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new zzdt[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readHeader(parcel);
        int intValue = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            // Each field begins with a header int whose low 16 bits hold the field id. The header
            // is passed back to the reader so it can find the field's size.
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 2:
                    intValue = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    firstFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    secondFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped by their size, so extra fields do not break reading.
                    // Fields that are absent keep their defaults of 0 and false.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than the object's declared end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzdt(intValue, firstFlag, secondFlag);
    }
}
