/*
 * Skill request named "message_machine_one" whose response is parsed as ApiResponse<Object>.
 */
package app.core;

import java.lang.reflect.Type;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class MessageMachinePlugin extends SkillRequest<Object> {

    public MessageMachinePlugin(JsonObject config) {
        super("message_machine_one", config);
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic argument, which ApiResponse.class
        // alone would lose to erasure.
        return ( new TypeToken<ApiResponse<Object>>() {
        }.getType());
    }
}
