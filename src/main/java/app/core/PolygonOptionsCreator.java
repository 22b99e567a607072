/*
 * Rebuilds PolygonOptions from a parcel of tagged fields. validateObjectHeader gives the position
 * where the object ends. The loop then reads each field header and dispatches on its low 16 bits
 * to a ParcelReader call, skipping ids it does not know. Fields that never appear keep their
 * defaults: null points and stroke pattern, an empty holes list, and zero or false for the rest.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

/**
 * A {@link Parcelable.Creator} for {@link PolygonOptions}.
 */
public final class PolygonOptionsCreator implements Parcelable.Creator<PolygonOptions> {
    @Override
    public final PolygonOptions createFromParcel(Parcel parcel) {
        // The loop must not read past end, the parcel position where this object's fields stop.
        int end = ParcelReader.validateObjectHeader(parcel);
        ArrayList<LatLng> points = null;
        float strokeWidth = 0.0f;
        int strokeColor = 0;
        int fillColor = 0;
        float zIndex = 0.0f;
        boolean visible = false;
        boolean geodesic = false;
        boolean clickable = false;
        int strokeJointType = 0;
        // readList fills holes in place, so it starts as an empty list rather than null.
        ArrayList holes = new ArrayList<>();
        ArrayList<PatternItem> strokePattern = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Ids 2 through 12 are known; id 1 and any other id fall to the default branch.
            switch (0xffff & header) {
                case 2:
                    points = ParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    ParcelReader.readList(parcel, header, holes, PolygonOptionsCreator.class.getClassLoader());
                    break;
                case 4:
                    strokeWidth = ParcelReader.readFloat(parcel, header);
                    break;
                case 5:
                    strokeColor = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    fillColor = ParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    zIndex = ParcelReader.readFloat(parcel, header);
                    break;
                case 8:
                    visible = ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    geodesic = ParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    clickable = ParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    strokeJointType = ParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    strokePattern = ParcelReader.createTypedList(parcel, header, PatternItem.CREATOR);
                    break;
                default:
                    // Skipping by header keeps the read position aligned, so later known fields
                    // still read correctly.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new PolygonOptions(points, holes, strokeWidth, strokeColor, fillColor, zIndex, visible, geodesic,
                clickable, strokeJointType, strokePattern);
    }

    @Override
    public PolygonOptions[] newArray(int size) {
        return new PolygonOptions[size];
    }
}
