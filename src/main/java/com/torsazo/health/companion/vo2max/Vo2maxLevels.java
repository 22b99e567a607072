package com.torsazo.health.companion.vo2max;

import java.util.HashMap;
import java.util.Map;

/**
 * VO2max fitness levels by gender and age decade ("MALE_2" = men aged 20 to 29): the lower
 * bounds (ml/kg/min) of levels 1 to 5; below the first is level 0 (very poor), from the last on
 * level 5 (superior).
 */
public final class Vo2maxLevels {
    public static final Vo2maxLevels INSTANCE = new Vo2maxLevels();
    private final Map<String, float[]> bounds = new HashMap<>();

    private Vo2maxLevels() {
        bounds.put("MALE_2", new float[] {33.0f, 36.5f, 42.5f, 46.5f, 52.5f});
        bounds.put("MALE_3", new float[] {31.5f, 35.5f, 41.0f, 45.0f, 49.5f});
        bounds.put("MALE_4", new float[] {30.2f, 33.6f, 39.0f, 43.8f, 48.0f});
        bounds.put("MALE_5", new float[] {26.1f, 31.0f, 35.8f, 41.0f, 45.3f});
        bounds.put("MALE_6", new float[] {20.5f, 26.1f, 32.3f, 36.5f, 44.3f});
        bounds.put("MALE_7", new float[] {17.5f, 20.6f, 26.1f, 32.3f, 41.0f});
        bounds.put("FEMALE_2", new float[] {23.6f, 29.0f, 33.0f, 37.0f, 41.0f});
        bounds.put("FEMALE_3", new float[] {22.8f, 27.0f, 31.5f, 35.7f, 40.0f});
        bounds.put("FEMALE_4", new float[] {21.0f, 24.5f, 29.0f, 32.9f, 37.0f});
        bounds.put("FEMALE_5", new float[] {20.2f, 22.8f, 27.0f, 31.5f, 35.7f});
        bounds.put("FEMALE_6", new float[] {17.5f, 20.2f, 24.5f, 30.3f, 31.5f});
        bounds.put("FEMALE_7", new float[] {16.0f, 18.1f, 21.1f, 24.6f, 30.0f});
    }

    /** The level 0 to 5 of a value; an unknown key grades as men in their forties. */
    public int getLevel(String key, float value) {
        float[] levelBounds = bounds.containsKey(key) ? bounds.get(key) : bounds.get("MALE_4");
        int level = 0;
        while (level < levelBounds.length && value >= levelBounds[level]) {
            level++;
        }
        return level;
    }
}
