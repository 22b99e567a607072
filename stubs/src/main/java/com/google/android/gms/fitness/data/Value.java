package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's field value: a number or an activity name, unset until written.
 */
public class Value {
    private Object value;

    public void setInt(int value) {
        this.value = value;
    }

    public void setFloat(float value) {
        this.value = value;
    }

    public void setActivity(String activity) {
        this.value = activity;
    }

    public boolean isSet() {
        return value != null;
    }

    /**
     * Reads of the wrong kind give 0 or null here; Google Fit throws IllegalStateException.
     */
    public int asInt() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public float asFloat() {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public String asActivity() {
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
