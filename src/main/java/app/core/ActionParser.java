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

    public Map<String, ActionCodeType> actionTypes = new HashMap<>();

    /**
     * Builds a reverse lookup from each action code string to its enum constant. If two constants
     * share a string, the later one wins.
     */
    public ActionParser() {
        ActionCodeType[] types = ActionCodeType.class.getEnumConstants();
        for (ActionCodeType type : types) {
            actionTypes.put(GrammarUtil.GetActionCodeString(type), type);
        }
    }

    /**
     * Empty input returns null without parsing, and a JSON parse error is logged and also returns
     * null.
     */
    public JSONObject parse(String inStr) {
        if (inStr.isEmpty())
            return null;

        String action;
        String query;
        String name = "";
        String param = "";
        try {
            JSONObject inJson = JSON.parseObject(inStr);

            action = inJson.get("action").toString();
            query = inJson.get("query").toString();
            ActionCodeType type = actionTypes.get(action);

            if (inJson.containsKey("param"))
                param = inJson.get("param").toString();

            // Without a param, the code is always GARBAGE, whatever the action said.
            if (param.length() == 0) {
                type = ActionCodeType.GARBAGE;
            } else {
                JSONObject paramJson = JSON.parseObject(param);
                name = paramJson.getString("NAME");
            }

            JSONObject out = new JSONObject();
            // A CALL whose NAME is a known phone number becomes CALL_NUM, and param is replaced by
            // a PHONENUM object.
            if (ActionCodeType.CALL.equals(type) &&
                    ContactsManager.phoneNumbers.contains(name)) {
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
}
