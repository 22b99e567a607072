package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's fields (steps are whole numbers, distance and calories decimals).
 */
public class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_CALORIES = new Field("calories");

    private final String name;

    Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
