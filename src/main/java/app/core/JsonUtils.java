package app.core;

import com.google.gson.Gson;

/**
 * JSON to and from objects with Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Throws com.google.gson.JsonSyntaxException when json is not valid for the class.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
