package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A semantic action recognized offline, as the assistant's query JSON. */
public abstract class ActionQuery {
    public String action = "";
    public String category = "";
    public String description = "";
    public String phoneType = "";

    public abstract JSONArray toJsonArray() throws JSONException;

    public abstract JSONObject toJsonObject() throws JSONException;
}
