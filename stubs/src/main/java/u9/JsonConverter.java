package u9;

import com.google.gson.Gson;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): JSON of the SDK's records. */
public class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
