/*
 * Wraps VersionedParcelable objects as Parcelables so they can travel in a Bundle, and unwraps
 * them again. putParcelInBundle stores the wrapped object under key "a" of an inner Bundle placed
 * under the caller's key. getParcelFromBundle reverses that and returns null when the key is
 * absent or its content cannot be read.
 */
package app.core;

import androidx.versionedparcelable.VersionedParcelable;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public class ParcelUtils {
    public static Parcelable toParcelable(VersionedParcelable versionedParcel) {
        return new ParcelImpl(versionedParcel);
    }

    public static <T extends VersionedParcelable> T fromParcelable(Parcelable parcel) {
        // Only ParcelImpl wrappers can be unwrapped; any other Parcelable, including null, is
        // rejected with IllegalArgumentException.
        if (parcel instanceof ParcelImpl)
            return ((ParcelImpl)parcel).getVersionedParcel();
        else
            throw new IllegalArgumentException("Invalid parcel");
    }

    public static <T extends VersionedParcelable> T getParcelFromBundle(Bundle bundle, String key) {
        try {
            Bundle wrapperBundle = bundle.getParcelable(key);
            if (wrapperBundle != null) {
                // Unparcel the wrapped object with this class's loader.
                wrapperBundle.setClassLoader(ParcelUtils.class.getClassLoader());
                Parcelable parcelable = wrapperBundle.getParcelable("a");
                return fromParcelable(parcelable);
            }
        } catch (RuntimeException ex) {
            // Return null if the Bundle wasn't a valid one
        }

        return null;
    }

    public static void putParcelInBundle(Bundle bundle, String key, VersionedParcelable parcel) {
        // A null parcel writes nothing, so any existing value under the key stays as it was.
        if (parcel == null)
            return;

        Bundle wrapperBundle = new Bundle();
        wrapperBundle.putParcelable("a", toParcelable(parcel));
        bundle.putParcelable(key, wrapperBundle);
    }
}
