package app.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Builds the result an offline recognition reports, in the JSON shape of an online result. */
public final class ResponseBuilder {

    private ResponseBuilder() {
    }

    public static SpokenResponse build(ValueProvider info) {
        JSONObject result = new JSONObject(true);
        result.put("status", "success");
        result.put("source", "offline");
        result.put("query", info.get("get_query"));
        result.put("code", info.get("code"));
        Object param = info.get("param");
        if (param instanceof String && ((String) param).startsWith("{")) {
            result.put("param", JSON.parseObject((String) param));
        } else {
            result.put("param", param);
        }
        if (info.get("action") != null) {
            result.put("action", info.get("action"));
            result.put("description", info.get("description"));
        }
        return new SpokenResponse(result.toJSONString());
    }
}
