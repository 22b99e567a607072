/*
 * Turns an offline voice query into a smart-home client action whose extras carry the ssid string
 * it was built with. Only the voice-actions code type is accepted; any other type throws at
 * construction, before query or data are set.
 */
package app.core;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;
import com.torsazo.speech.offline.semantic.lite.OfflineQueryAnalyzer;

public class SmartHomeQueryAnalyzer extends OfflineQueryAnalyzer {
    public String data = "";

    public SmartHomeQueryAnalyzer(ActionCodeType type, String ssid, String query) {
        if (!ActionCodeType.VOICE_ACTIONS.equals(type)) {
            throw new RuntimeException("[SpeechSDK]BroadLinkLite Action code " + type + " is not supported in this task");
        }
        this.query = query;
        data = ssid;
    }

    @Override
    public JSONObject getClientAction() {
        JSONObject clientActionJson = new JSONObject();
        clientActionJson.put("auto", true);
        clientActionJson.put("action", "com.torsazo.semantic.action.SMARTHOME");
        clientActionJson.put("extras", buildExtras());
        return clientActionJson;
    }

    @Override
    public JSONObject getLanguageOutput() {
        return super.getLanguageOutput();
    }

    /**
     * The ssid string is placed under the key "data" unchanged.
     */
    public final JSONObject buildExtras() {
        JSONObject extras = new JSONObject();
        extras.put("data", data);
        return extras;
    }
}
