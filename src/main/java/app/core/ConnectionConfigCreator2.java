/*
 * Rebuilds a zzdw from a Parcel by walking its tagged fields. The header read first gives the end
 * position, each field's id picks which value it fills, and unknown ids are skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzdw;

public final class ConnectionConfigCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        int parcelHeader = ParcelReader.readHeader(parcel);
        ConnectionConfiguration configuration = null;
        while (parcel.dataPosition() < parcelHeader) {
            int param = parcel.readInt();
            // The field id is the low 16 bits of the field header, e.g. 0x00050003 & 0xFFFF = 3.
            // Id 2 fills versionCode, id 3 reads the configuration, and any other id is skipped.
            switch (65535 & param) {
                case 2:
                    versionCode = ParcelReader.readInt(parcel, param);
                    break;
                case 3:
                    configuration = ParcelReader.readParcelable(parcel, param, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, param);
                    break;
            }
        }
        ParcelReader.finishRead(parcel, parcelHeader);
        // Fields missing from the parcel keep their defaults: versionCode 0 and a null
        // configuration.
        return new zzdw(versionCode, configuration);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdw[size];
    }
}
