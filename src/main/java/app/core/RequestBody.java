package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * Adds a room (room) or renames one (preValue to nowValue).
 */
public class RequestBody {
    public String room;
    @SerializedName("pre_value")
    public String preValue;
    @SerializedName("now_value")
    public String nowValue;
}
