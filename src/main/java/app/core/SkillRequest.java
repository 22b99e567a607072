package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * An assistant skill request whose reply is an ApiResponse envelope (getDataType()) carrying T.
 */
public abstract class SkillRequest<T> {
    public final String name;
    public final JsonObject config;

    public SkillRequest(String name, JsonObject config) {
        this.name = name;
        this.config = config;
    }

    public abstract Type getDataType();

    public void validate(T data) {
        if (data == null) {
            throw new AssistantException("no [data]");
        }
    }

    /** Parses the reply envelope, checks its error code and its data, and returns the data. */
    public T parse(String reply) {
        ApiResponse<T> response;
        try {
            response = new Gson().fromJson(reply, getDataType());
        } catch (JsonSyntaxException e) {
            throw new AssistantException("failed to parse [" + name + "]");
        }
        if (response == null) {
            throw new AssistantException("failed to parse [" + name + "]");
        }
        if (response.errCode != 0) {
            throw new AssistantException("error " + response.errCode + ": " + response.errMsg);
        }
        validate(response.data);
        return response.data;
    }
}
