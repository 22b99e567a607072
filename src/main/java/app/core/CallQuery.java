/*
 * Builds a call action query from a recognized voice command, either from a bare name or from a
 * JSON extras string, and serializes it to JSON. Both constructors reject any action code other
 * than CALL, CALL_NUM and VOICE_ACTIONS with a RuntimeException before setting any field. The
 * action and category are the same fixed strings in both paths. The description is the name after
 * a Chinese phrase in one path and the whole recognized statement in the other.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallQuery extends ActionQuery {

    public String name = "";

    public String pinyin = "";

    public String phoneNumber = "";

    public CallQuery(ActionCodeType actionCode, String name) {
        super();

        if (!(ActionCodeType.CALL.equals(actionCode) ||
              ActionCodeType.CALL_NUM.equals(actionCode) ||
              ActionCodeType.VOICE_ACTIONS.equals(actionCode))) {
            RuntimeException e = new RuntimeException(
                    "[SpeechSDK]CallQuery Action code " + actionCode + " is not supported in " +
                    "this task");
            throw e;
        }
        this.name = name;
        // The one-argument form uses the text as both name and number, so toJsonObject emits it
        // under "name".
        this.phoneNumber = name;
        this.phoneType = "call_one";

        this.action = "com.torsazo.semantic.action.CALL";
        this.category = "public.call";
        this.description = "打电话给" + name;
    }

    /**
     * Emits a one-element array holding all three fields, including any that are empty strings.
     */
    @Override public JSONArray toJsonArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("phoneNumber", phoneNumber);
        jsonobject.put("name", name);
        jsonobject.put("pinyin", pinyin);
        jsonArray.put(jsonobject);
        return jsonArray;
    }

    @Override public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonobject = new JSONObject();
        // The name takes priority over the number, and only one key is written, with its value
        // doubled around "::". For example, name "Li" gives {"name":"Li::Li"}. The object is empty
        // when both fields are empty.
        if (!TextUtils.isEmpty(this.name)) {
            jsonobject.put("name", this.name + "::" + this.name);
        } else if (!TextUtils.isEmpty(this.phoneNumber)) {
            jsonobject.put("phoneNumber", this.phoneNumber + "::" + this.phoneNumber);
        }
        return jsonobject;
    }


    /**
     * @param actionCode
     * @param extras     包含NAME、PHTYPE、PHONENUM的JSON字符串
     * @param statement  识别出的整句话，作为描述
     */
    public CallQuery(ActionCodeType actionCode, String extras, String statement) {
        super();

        if (!(ActionCodeType.CALL.equals(actionCode) ||
              ActionCodeType.CALL_NUM.equals(actionCode) ||
              ActionCodeType.VOICE_ACTIONS.equals(actionCode))) {
            RuntimeException e = new RuntimeException(
                    "[SpeechSDK]CallQuery Action code " + actionCode + " is not supported in " +
                    "this task");
            throw e;
        }
        // These fields are reset before parsing, so any key missing from extras leaves an empty
        // string.
        name = "";
        phoneType = "";
        phoneNumber = "";
        try {
            JSONObject extrasobj = new JSONObject(extras);
            if (extrasobj.has("NAME")) {
                name = extrasobj.getString("NAME");
            }
            if (extrasobj.has("PHTYPE")) {
                phoneType = extrasobj.getString("PHTYPE");
            }
            if (extrasobj.has("PHONENUM")) {
                phoneNumber = extrasobj.getString("PHONENUM");
            }

            // These are set only when parsing succeeds. On malformed extras the error is logged
            // and this constructor leaves action, category and description unset.
            this.action = "com.torsazo.semantic.action.CALL";
            this.category = "public.call";
            this.description = statement;
        } catch (JSONException e) {
            SpeechLogger.error("[SpeechSDK]CallQuery", e.toString());
        }
    }
}
