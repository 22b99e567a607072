/*
 * Maps each gender to a stored text key and to the integer the profile provider uses, and both
 * lookups fall back to UNKNOWN.
 */
package com.torsazo.wear.whs;

public enum Gender {
    UNKNOWN(0, "unknown", 0),
    MALE(0, "male", 1),
    FEMALE(0, "female", 2),
    NON_BINARY(0, "non_binary", 3);

    public final int textToDisplayResId;
    public final String backingValue;
    public final int whsValue;

    Gender(int textToDisplayResId, String backingValue, int whsValue) {
        this.textToDisplayResId = textToDisplayResId;
        this.backingValue = backingValue;
        this.whsValue = whsValue;
    }

    /**
     * Scans the values by text key, so null or an unmatched key gives UNKNOWN.
     */
    static Gender fromBackingValue(String key) {
        for (Gender value : values()) {
            if (value.backingValue.equals(key)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * Codes 0 to 3 match the GENDER_*_VALUE constants in WhsCommunicator, and any other code, such
     * as 7, gives UNKNOWN.
     */
    static Gender fromWhsValue(int i) {
        for (Gender gender : values()) {
            if (gender.whsValue == i) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
