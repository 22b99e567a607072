/*
 * Rebuilds a Goal.Recurrence from a parcel written as a header-framed list of tagged fields.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.Goal;

public final class RecurrenceCreator implements Parcelable.Creator<Goal.Recurrence> {
  public final Goal.Recurrence createFromParcel(Parcel parcel) {
    int end = ParcelReader.readHeader(parcel);
    int unit = 0;
    int count = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The low 16 bits of each header give the field id: 1 is the count, 2 is the unit, and any
      // other id is skipped. A field that is absent stays 0.
      switch (65535 & header) {
        case 1:
          count = ParcelReader.readIntField(parcel, header);
          break;
        case 2:
          unit = ParcelReader.readIntField(parcel, header);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new Goal.Recurrence(count, unit);
  }

  public final Goal.Recurrence[] newArray(int size) {
    return new Goal.Recurrence[size];
  }
}
