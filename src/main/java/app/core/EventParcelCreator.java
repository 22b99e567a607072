/*
 * Parcelable creator that reads a field-tagged parcel into a zzc, keeping fields 1 to 3 and
 * skipping any others.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.zzc;

public final class EventParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Used as the end position the loop reads up to.
        int orderedKeyValuePairs = ParcelReader.readHeader(parcel);
        boolean some_boolean = false;
        long events = 0;
        long metrics = 0;

        while(parcel.dataPosition() < orderedKeyValuePairs) {
            int header = parcel.readInt();
            // The low 16 bits give the field id: a header of 0x00080003 gives 3, which is read
            // into events.
            int kvPair = 65535 & header;
            switch(kvPair) {
                case 1: {
                    some_boolean = ParcelReader.readBoolean(parcel, header);
                    break;
                }

                case 2: {
                    metrics = ParcelReader.readLong(parcel, header);
                    break;
                }
                case 3: {
                    events = ParcelReader.readLong(parcel, header);
                    break;
                }
                default: {
                    ParcelReader.skip(parcel, header);
                }
            }
        }

        ParcelReader.ensureAtEnd(parcel, orderedKeyValuePairs);
        // Field 3 (events) is passed before field 2 (metrics); fields absent from the parcel stay
        // false or 0.
        return new zzc(some_boolean, events, metrics);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzc[size];
    }
}
