package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * Assistant skills: an Action2 names what the client does for a semantic action type, and a
 * TypedPlugin turns a skill's params into its typed reply and checks it.
 */
public class PluginBase {

    /** A client action, named by its semantic action type. */
    public static class Action2 {
        public final String actionType;

        public Action2(String actionType) {
            this.actionType = actionType;
        }

        public String getActionType() {
            return actionType;
        }

        /** The string value of key in config, or null when it is absent or JSON null. */
        public static String getString(JsonObject config, String key) {
            JsonElement value = config.get(key);
            return (value == null || value.isJsonNull()) ? null : value.getAsString();
        }
    }

    /**
     * A skill whose params are parsed into R (the type getDataType() names) and then validated.
     */
    public abstract static class TypedPlugin<A, R extends ApiResponse<A>> {
        public final String name;
        public final JsonObject params;

        public TypedPlugin(String name, JsonObject params) {
            this.name = name;
            this.params = params;
        }

        public abstract Type getDataType();

        /** Lets a skill rename the keys of its params before they are parsed. */
        public void normalizeParams(JsonObject config) {
        }

        public abstract void validate(R result);

        /** Normalizes, parses and validates the params; a reply that does not parse is null. */
        public R parse() {
            normalizeParams(params);
            R result;
            try {
                result = new Gson().fromJson(params, getDataType());
            } catch (JsonSyntaxException e) {
                throw new AssistantException("failed to parse [params]");
            }
            validate(result);
            return result;
        }
    }
}
