/*
 * Holds one repeat choice as a display label and an integer value, and is passed between
 * activities as a Parcelable. Two items are equal when both value and label match, with null
 * labels equal to each other. hashCode is built from the same two fields, so equal items hash
 * alike.
 */
package com.torsazo.tickids.ui.reminder;

import android.os.Parcel;
import android.os.Parcelable;

public class RepeatItem implements Parcelable {
    public String label;
    public int value;

    public RepeatItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && getClass() == o.getClass()) {
                RepeatItem item = (RepeatItem) o;
                // Returns false if the labels differ (compared null-safely) or the values differ,
                // and true otherwise.
                return !(label != null ? label.equals(item.label) : item.label == null) || value != item.value ? false : true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        int hashCode = label != null ? label.hashCode() : 0;
        // A null label counts as 0, so label null with value 3 hashes to 3.
        return hashCode * 31 + value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(value);
    }

    public RepeatItem(Parcel in) {
        // Reads in the same order that writeToParcel writes, label then value. Changing one order
        // without the other scrambles the fields.
        label = in.readString();
        value = in.readInt();
    }

    public static final Creator<RepeatItem> CREATOR = new Creator<RepeatItem>() {
        @Override
        public RepeatItem createFromParcel(Parcel in) {
            return new RepeatItem(in);
        }

        @Override
        public RepeatItem[] newArray(int size) {
            return new RepeatItem[size];
        }
    };
}
