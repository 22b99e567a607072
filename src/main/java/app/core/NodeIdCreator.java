/*
 * Rebuilds a zzbp from a Parcel. The object header gives the end position, and each field header's
 * low 16 bits name the field. Field 2 is read as an int and any other field is skipped. If field 2
 * is absent, the value stays 0.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzbp;

 public final class NodeIdCreator
    implements Parcelable.Creator
{

    public NodeIdCreator()
    {
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new zzbp[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {

		int i = ParcelReader.validateObjectHeader(parcel);

		int j = 0;
        while(parcel.dataPosition() < i)
        {
            int k = parcel.readInt();
            
            switch(65535 & k)
            {

            case 2:
            	j = ParcelReader.readInt(parcel, k);
                break;

            default:
                ParcelReader.skipUnknownField(parcel, k);
                break;
            }
        }

        // Checks that reading stopped exactly at the end position the header gave.
        ParcelReader.ensureAtEnd(parcel, i);
        return new zzbp(j);
    }
}
