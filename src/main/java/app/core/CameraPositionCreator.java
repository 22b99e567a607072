/*
 * Rebuilds a CameraPosition from a parcel. createFromParcel and newArray only delegate to the two
 * public helpers, which can also be called directly.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * A {@link Parcelable.Creator} for {@link CameraPosition}.
 */
public class CameraPositionCreator implements Parcelable.Creator<CameraPosition> {

    public CameraPosition readCameraPosition(Parcel parcel) {
        // Reads five floats in the fixed order bearing, latitude, longitude, tilt, zoom, which
        // must match how the parcel was written; the constructor then takes them in a different
        // order.
        float bearing = parcel.readFloat();
        float lt = parcel.readFloat();
        float lg = parcel.readFloat();
        float tilt = parcel.readFloat();
        float zoom = parcel.readFloat();
        return new CameraPosition(new LatLng(lt, lg), zoom, tilt, bearing);
    }

    public CameraPosition[] newCameraPositionArray(int size) {
        return new CameraPosition[size];
    }

    @Override
    public CameraPosition createFromParcel(Parcel parcel) {
        return readCameraPosition(parcel);
    }

    @Override
    public CameraPosition[] newArray(int size) {
        return newCameraPositionArray(size);
    }
}
