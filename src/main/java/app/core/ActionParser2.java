package app.core;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/** Turns a parsed offline result (code, param, query) into the response info. */
public final class ActionParser2 {

    private ActionParser2() {
    }

    /**
     * Keys: "get_query" (the recognized sentence), "code", "param", and for call actions "action",
     * "description" and "query_json". Null for codes that carry no action (garbage, unknown).
     */
    public static ValueProvider toResponseInfo(ActionCodeType code, String param, String query) {
        if (code == null || code == ActionCodeType.GARBAGE || code == ActionCodeType.UNKNOWN_CODE
                || code == ActionCodeType.INVALID_ACTION_CODE) {
            return null;
        }
        final Map<String, Object> info = new HashMap<>();
        info.put("get_query", query);
        info.put("code", code.toString());
        info.put("param", param);
        if (code == ActionCodeType.CALL || code == ActionCodeType.CALL_NUM
                || code == ActionCodeType.VOICE_ACTIONS) {
            CallQuery callQuery = new CallQuery(code, param, query);
            info.put("action", callQuery.action);
            info.put("description", callQuery.description);
            try {
                info.put("query_json", callQuery.toJsonObject().toString());
            } catch (JSONException e) {
                SpeechLogger.error("[SpeechSDK]ActionParser", e.toString());
                return null;
            }
        }
        return new ValueProvider() {
            @Override
            public Object get(String key) {
                return info.get(key);
            }
        };
    }
}
