package com.torsazo.health.companion.sport.view;

import android.content.res.TypedArray;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.R;

import app.core.AppContext;

/**
 * What the workout lists show of a sport type: its name (the string of sport_type_names at the
 * type's order; "workout" for an unknown type).
 */
public final class SportTypeProvider {
    private static final SportTypeProvider INSTANCE = new SportTypeProvider();

    public static class SportTypeInfo {
        public final int nameRes;

        public SportTypeInfo(int nameRes) {
            this.nameRes = nameRes;
        }
    }

    public static SportTypeProvider getInstance() {
        return INSTANCE;
    }

    public SportTypeInfo get(SportType type) {
        TypedArray names = AppContext.get().getResources().obtainTypedArray(R.array.sport_type_names);
        try {
            int res = type != null && type.ordinal() < names.length() ? names.getResourceId(type.ordinal(), 0) : 0;
            return new SportTypeInfo(res != 0 ? res : R.string.sport_type_workout);
        } finally {
            names.recycle();
        }
    }
}
