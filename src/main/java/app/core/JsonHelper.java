/*
 * Converts objects to and from JSON through one shared Gson instance; fromJson takes the class
 * before the JSON text.
 */
package app.core;

import com.google.gson.Gson;

/**
 * JSON text of objects passed between screens.
 */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(Class<T> type, String json) {
        return GSON.fromJson(json, type);
    }
}
