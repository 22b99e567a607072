package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Adds a zone (zone) or renames one (preValue to nowValue).
 */
public class ActionBody {
    public String zone;
    @SerializedName("pre_value")
    public String preValue;
    @SerializedName("now_value")
    public String nowValue;
}
