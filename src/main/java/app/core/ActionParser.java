/*
 * Converts recognizer output into action results. parse reads a JSON string with "action", "query"
 * and optional "param", looks the action up in the table the constructor builds, and returns a
 * fastjson object holding code, param and query. A CALL whose NAME is found in
 * ContactsManager.phoneNumbers is rewritten as CALL_NUM with a PHONENUM param. toResponseInfo is
 * static and does not use the table: it maps a code, param and query to a string-keyed
 * ValueProvider, adding CallQuery fields for call-type codes.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.be.speech.recognizer.jni.GrammarUtil;

import java.util.HashMap;
import java.util.Map;

public class ActionParser {

    public static final String TAG = "[SpeechSDK]" + ActionParser.class.getSimpleName();

    /**
     * Keyed by the string GrammarUtil returns for each enum constant. If two constants give the
     * same string, the later constant in declaration order wins. An action string missing from the
     * map gives a null type, which parse passes through as the code.
     */
    public Map<String, ActionCodeType> actionTypes = new HashMap<>();

    public ActionParser() {
        ActionCodeType[] types = ActionCodeType.class.getEnumConstants();
        for (ActionCodeType type : types) {
            actionTypes.put(GrammarUtil.GetActionCodeString(type), type);
        }
    }

    public JSONObject parse(String inStr) {
        // An empty string returns null, while a null string throws NullPointerException here.
        if (inStr.isEmpty())
            return null;

        String action;
        String query;
        String name = "";
        String param = "";
        try {
            JSONObject inJson = JSON.parseObject(inStr);

            // A missing "action" or "query" key makes get return null, so toString throws
            // NullPointerException, which propagates to the caller rather than reaching the
            // JSONException handler.
            action = inJson.get("action").toString();
            query = inJson.get("query").toString();
            ActionCodeType type = actionTypes.get(action);

            if (inJson.containsKey("param"))
                param = inJson.get("param").toString();

            // An absent or empty param forces GARBAGE whatever the action was. For example,
            // {"action":"x","query":"hi"} yields code GARBAGE, param "" and query "hi".
            if (param.length() == 0) {
                type = ActionCodeType.GARBAGE;
            } else {
                // param must itself be JSON object text. If it is not, JSONException sends parse
                // to the null return. A param without NAME leaves name null.
                JSONObject paramJson = JSON.parseObject(param);
                name = paramJson.getString("NAME");
            }

            JSONObject out = new JSONObject();
            // Example: type CALL with NAME "12345", where "12345" is in phoneNumbers, gives code
            // CALL_NUM and param {"PHONENUM":"12345"}. Every other case keeps the mapped type and
            // the original param text.
            if (ActionCodeType.CALL.equals(type) &&
                    ContactsManager.phoneNumbers.contains(name)) {
                // The enum constant itself is stored under "code", not its string form.
                out.put("code", ActionCodeType.CALL_NUM);
                JSONObject detailJson = new JSONObject();
                detailJson.put("PHONENUM", name);
                param = detailJson.toString();
            } else {
                out.put("code", type);
            }
            out.put("param", param);
            out.put("query", query);

            return out;
        } catch (JSONException e) {
            SpeechLogger.error(TAG, e.toString());
            return null;
        }
    }

    /**
     * Turns a parsed offline result (code, param, query) into the response info. Keys:
     * "get_query" (the recognized sentence), "code", "param", and for call actions "action",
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
        // Only these three codes get CallQuery extras. A JSON failure while building query_json
        // discards the whole result and returns null.
        if (code == ActionCodeType.CALL || code == ActionCodeType.CALL_NUM
                || code == ActionCodeType.VOICE_ACTIONS) {
            CallQuery callQuery = new CallQuery(code, param, query);
            info.put("action", callQuery.action);
            info.put("description", callQuery.description);
            try {
                info.put("query_json", callQuery.toJsonObject().toString());
            } catch (org.json.JSONException e) {
                SpeechLogger.error(TAG, e.toString());
                return null;
            }
        }
        // The provider reads from the captured map, so a key that was never put returns null.
        return new ValueProvider() {
            @Override
            public Object get(String key) {
                return info.get(key);
            }
        };
    }
}
