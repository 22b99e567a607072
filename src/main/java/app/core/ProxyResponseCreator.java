/*
 * Rebuilds a ProxyResponse from a parcel of tagged fields, using the same loop as
 * PolygonOptionsCreator. It reads each field header, dispatches on the header's low 16 bits, skips
 * unknown ids, and finally checks the end position. Ids 1 to 5 fill the response fields and id
 * 1000 fills the version. Absent fields stay 0 or null.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

/**
 * A {@link Parcelable.Creator} for {@link ProxyResponse}.
 */
public final class ProxyResponseCreator implements Parcelable.Creator<ProxyResponse> {
    @Override
    public ProxyResponse createFromParcel(Parcel parcel) {
        int version = 0;
        // statusCode holds the end position returned by validateObjectHeader and bounds the loop;
        // parcelableSize holds each field header.
        int statusCode = ParcelReader.validateObjectHeader(parcel);
        int responseCode = 0;
        PendingIntent pendingIntent = null;
        int bodyLength = 0;
        Bundle headers = null;
        byte[] body = null;
        while (parcel.dataPosition() < statusCode) {
            int parcelableSize = parcel.readInt();
            switch (0xffff & parcelableSize) {
                case 1:
                    responseCode = ParcelReader.readInt(parcel, parcelableSize);
                    break;
                case 2:
                    pendingIntent = ParcelReader.createParcelable(parcel, parcelableSize, PendingIntent.CREATOR);
                    break;
                case 3:
                    bodyLength = ParcelReader.readInt(parcel, parcelableSize);
                    break;
                case 4:
                    headers = ParcelReader.createBundle(parcel, parcelableSize);
                    break;
                case 5:
                    body = ParcelReader.createByteArray(parcel, parcelableSize);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, parcelableSize);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, parcelableSize);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, statusCode);
        return new ProxyResponse(version, responseCode, pendingIntent, bodyLength, headers, body);
    }

    @Override
    public ProxyResponse[] newArray(int size) {
        return new ProxyResponse[size];
    }
}
