/*
 * Rebuilds a TokenData from a Parcel written in a tagged-field layout: the header read gives the
 * end position, each field is read by its tag until that position, and the collected values go to
 * the TokenData constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.TokenData;

import java.util.ArrayList;

public final class TokenDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These defaults are used for any field absent from the parcel: 0, null or false.
        int versionCode = 0;
        String authToken = null;
        Long expirationSecs = null;
        boolean cached = false;
        boolean isServerRejected = false;
        ArrayList<String> grantedScopes = null;
        int validateParcelOnEnd = ParcelReader.validateObjectHeader(parcel);

        // The outer loop runs once, because the method returns as soon as the inner loop ends.
        while(true) {
            while(parcel.dataPosition() < validateParcelOnEnd) {
                int tag = parcel.readInt();
                // Only the low 16 bits select the field, so tag 0x00080002 gives field 2, the auth
                // token; ids other than 1 to 6 are skipped, so parcels carrying extra fields still
                // parse.
                int param = 65535 & tag;
                switch(param) {
                    case 1:
                        versionCode = ParcelReader.readInt(parcel, tag);
                        break;
                    case 2:
                        authToken = ParcelReader.createString(parcel, tag);
                        break;
                    case 3:
                        expirationSecs = ParcelReader.readLongObject(parcel, tag);
                        break;
                    case 4:
                        cached = ParcelReader.readBoolean(parcel, tag);
                        break;
                    case 5:
                        isServerRejected = ParcelReader.readBoolean(parcel, tag);
                        break;
                    case 6:
                        grantedScopes = ParcelReader.createStringList(parcel, tag);
                        break;
                    default:
                        ParcelReader.skipUnknownField(parcel, tag);
                }
            }

            // Checks that reading stopped exactly at the end position taken from the header before
            // building the result.
            ParcelReader.ensureAtEnd(parcel, validateParcelOnEnd);
            return new TokenData(versionCode, authToken, expirationSecs, cached, isServerRejected, grantedScopes);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenData[size];
    }
}
