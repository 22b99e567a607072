package app.core;

import android.content.Context;

import com.torsazo.health.common.data.pojo.SportType;

/**
 * The display name of a sport type (string array sport_type_names, by type order).
 */
public final class SportTypeText {
    private SportTypeText() {
    }

    public static String getName(Context context, SportType type) {
        String[] names = context.getResources().getStringArray(R.array.sport_type_names);
        return type != null && type.ordinal() < names.length ? names[type.ordinal()] : "";
    }
}
